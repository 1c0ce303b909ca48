package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimation$4 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimation animation;
	final float from;
	final float to;

	EnergyTransAnimation$4(final EnergyTransAnimation animation, final float from) {
		super();
		this.to = -11.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Second phase, 17 down to -11. A fraction of 0.5 gives 17 + (-28 × 0.5) = 3.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimation anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[3] = this.animation.progress;
	}
}
