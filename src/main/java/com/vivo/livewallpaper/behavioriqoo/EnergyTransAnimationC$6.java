package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationC$6 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationC animation;
	final float from;
	final float to;

	EnergyTransAnimationC$6(final EnergyTransAnimationC animation, final float from) {
		super();
		this.to = 0.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Third phase, -11 to 0. A fraction of 0.5 gives -5.5, and a fraction of 1 gives exactly 0.
	 */
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float animatedFraction = valueAnimator.getAnimatedFraction();
		VLog.d(this.animation.tag, "fraction = " + animatedFraction);
		final EnergyTransAnimationC anim = this.animation;
		anim.progress = this.from + (this.to - this.from) * animatedFraction;
		anim.state.energyTranY[2] = this.animation.progress;
	}
}
