package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationC$3 implements Animator.AnimatorListener {
	final EnergyTransAnimationC animation;
	final float startValue;

	EnergyTransAnimationC$3(final EnergyTransAnimationC animation) {
		super();
		this.startValue = 17.0f;
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Starts the second phase. startValue 17 matches the first phase's end. This also runs after a
	 * cancel, because ValueAnimator calls onAnimationEnd after onAnimationCancel.
	 */
	public void onAnimationEnd(final Animator animator) {
		final EnergyTransAnimationC anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.secondInterpolator);
		next.addUpdateListener(new EnergyTransAnimationC$4(anim, from));
		next.addListener(new EnergyTransAnimationC$5(anim));
		next.setDuration(560L);
		next.start();
		VLog.d(this.animation.tag, "do second trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
