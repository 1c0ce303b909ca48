package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationC$5 implements Animator.AnimatorListener {
	final EnergyTransAnimationC animation;
	final float startValue;

	EnergyTransAnimationC$5(final EnergyTransAnimationC animation) {
		super();
		this.startValue = -11.0f;
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Starts the third phase from -11, the value the second phase ends on. The second and third
	 * phases here last 560 + 740 = 1300 ms.
	 */
	public void onAnimationEnd(final Animator animator) {
		final EnergyTransAnimationC anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.thirdInterpolator);
		next.addUpdateListener(new EnergyTransAnimationC$6(anim, from));
		next.addListener(new EnergyTransAnimationC$7(anim));
		next.setDuration(740L);
		next.start();
		VLog.d(this.animation.tag, "do third trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
