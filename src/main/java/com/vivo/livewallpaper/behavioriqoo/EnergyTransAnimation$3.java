package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimation$3 implements Animator.AnimatorListener {
	final EnergyTransAnimation animation;
	final float startValue;

	EnergyTransAnimation$3(final EnergyTransAnimation animation) {
		super();
		this.startValue = 17.0f;
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Starts the second phase when the first ends. startValue 17 equals the first phase's end, so
	 * the value does not jump. ValueAnimator also calls this after a cancel, so a cancel still
	 * starts the next phase.
	 */
	public void onAnimationEnd(final Animator animator) {
		final EnergyTransAnimation anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.secondInterpolator);
		next.addUpdateListener(new EnergyTransAnimation$4(anim, from));
		next.addListener(new EnergyTransAnimation$5(anim));
		next.setDuration(514L);
		next.start();
		VLog.d(this.animation.tag, "do second trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
