package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationC$4 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationC animation;
	final float from;
	final float to;

	EnergyTransAnimationC$4(final EnergyTransAnimationC animation, final float from) {
		super();
		this.to = -11.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Second phase, 17 to -11. A fraction of 0.5 gives 17 + (-28 × 0.5) = 3.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimationC anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[2] = this.animation.progress;
	}
}
