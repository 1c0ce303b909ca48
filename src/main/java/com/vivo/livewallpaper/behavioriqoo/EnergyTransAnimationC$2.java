package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationC$2 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationC animation;
	final float from;
	final float to;

	EnergyTransAnimationC$2(final EnergyTransAnimationC animation) {
		super();
		this.from = 0.0f;
		this.to = 17.0f;
		this.animation = animation;
	}

	/**
	 * First phase, 0 to 17. A fraction of 0.5 gives 8.5, and the eased fraction stays within 0 to
	 * 1.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimationC anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[2] = this.animation.progress;
	}
}
