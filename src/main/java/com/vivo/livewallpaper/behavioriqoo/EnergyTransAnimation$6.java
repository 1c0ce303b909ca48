package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimation$6 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimation animation;
	final float from;
	final float to;

	EnergyTransAnimation$6(final EnergyTransAnimation animation, final float from) {
		super();
		this.to = 0.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Third phase brings the slot back to 0. A fraction of 0.5 gives -11 + 11 × 0.5 = -5.5, and a
	 * fraction of 1 gives exactly 0.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimation anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[3] = this.animation.progress;
	}
}
