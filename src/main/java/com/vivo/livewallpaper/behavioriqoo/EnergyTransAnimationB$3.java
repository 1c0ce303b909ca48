package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationB$3 implements Animator.AnimatorListener {
	final EnergyTransAnimationB animation;
	final float startValue;

	EnergyTransAnimationB$3(final EnergyTransAnimationB animation) {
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
		final EnergyTransAnimationB anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.secondInterpolator);
		next.addUpdateListener(new EnergyTransAnimationB$4(anim, from));
		next.addListener(new EnergyTransAnimationB$5(anim));
		next.setDuration(607L);
		next.start();
		VLog.d(this.animation.tag, "do second trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
