package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimation$2 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimation animation;
	final float from;
	final float to;

	EnergyTransAnimation$2(final EnergyTransAnimation animation) {
		super();
		this.from = 0.0f;
		this.to = 17.0f;
		this.animation = animation;
	}

	/**
	 * First phase. With 0 to 17, a fraction of 0.5 gives 8.5. The fraction is already eased by the
	 * interpolator and stays within 0 to 1.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimation anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[3] = this.animation.progress;
	}
}
