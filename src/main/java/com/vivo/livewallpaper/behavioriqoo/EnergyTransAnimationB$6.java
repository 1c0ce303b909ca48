package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationB$6 implements ValueAnimator.AnimatorUpdateListener {
	final EnergyTransAnimationB animation;
	final float from;
	final float to;

	EnergyTransAnimationB$6(final EnergyTransAnimationB animation, final float from) {
		super();
		this.to = 0.0f;
		this.from = from;
		this.animation = animation;
	}

	/**
	 * Third phase, -11 to 0. A fraction of 0.5 gives -5.5, and a fraction of 1 gives exactly 0, so
	 * the slot finishes where the first phase started.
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
