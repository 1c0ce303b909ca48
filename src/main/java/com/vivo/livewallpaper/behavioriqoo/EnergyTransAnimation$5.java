package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimation$5 implements Animator.AnimatorListener {
	final EnergyTransAnimation animation;
	final float startValue;

	EnergyTransAnimation$5(final EnergyTransAnimation animation) {
		super();
		this.startValue = -11.0f;
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Starts the third phase. startValue -11 matches the second phase's end. The second and third
	 * phases here last 514 + 787 = 1301 ms, while B and C use 1300 ms.
	 */
	public void onAnimationEnd(final Animator animator) {
		final EnergyTransAnimation anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.thirdInterpolator);
		next.addUpdateListener(new EnergyTransAnimation$6(anim, from));
		next.addListener(new EnergyTransAnimation$7(anim));
		next.setDuration(787L);
		next.start();
		VLog.d(this.animation.tag, "do third trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
