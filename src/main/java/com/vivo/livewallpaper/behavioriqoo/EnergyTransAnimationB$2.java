package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationB$2 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationB animation;
	final float from;
	final float to;

	EnergyTransAnimationB$2(final EnergyTransAnimationB animation) {
		super();
		this.from = 0.0f;
		this.to = 17.0f;
		this.animation = animation;
	}

	/**
	 * First phase, 0 to 17. A fraction of 0.5 gives 8.5, and progress and the slot always get the
	 * same value.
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
