package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationB$5 implements Animator.AnimatorListener {
	final EnergyTransAnimationB animation;
	final float startValue;

	EnergyTransAnimationB$5(final EnergyTransAnimationB animation) {
		super();
		this.startValue = -11.0f;
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Starts the third phase from -11, the value the second phase ends on. The second and third
	 * phases here last 607 + 693 = 1300 ms.
	 */
	public void onAnimationEnd(final Animator animator) {
		final EnergyTransAnimationB anim = this.animation;
		final float from = this.startValue;
		final ValueAnimator next = ValueAnimator.ofFloat(0.0f, 1.0f);
		next.setInterpolator(anim.thirdInterpolator);
		next.addUpdateListener(new EnergyTransAnimationB$6(anim, from));
		next.addListener(new EnergyTransAnimationB$7(anim));
		next.setDuration(693L);
		next.start();
		VLog.d(this.animation.tag, "do third trans");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
