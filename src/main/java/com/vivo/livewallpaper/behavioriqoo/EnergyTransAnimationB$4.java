package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationB$4 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationB animation;
	final float from;
	final float to;

	EnergyTransAnimationB$4(final EnergyTransAnimationB animation, final float from) {
		super();
		this.to = -11.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Second phase, 17 to -11. A fraction of 0.25 gives 17 - 28 × 0.25 = 10, and 0.5 gives 3.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimationB anim = this.animation;
		final float value = this.from + (this.to - this.from) * animatedFraction;
		anim.progress = value;
		anim.state.energyTranY[1] = value;
	}
}
