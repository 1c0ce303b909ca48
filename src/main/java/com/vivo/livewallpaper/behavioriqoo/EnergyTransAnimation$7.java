package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;

import vivo.util.VLog;

final class EnergyTransAnimation$7 implements Animator.AnimatorListener {
	final EnergyTransAnimation animation;

	EnergyTransAnimation$7(final EnergyTransAnimation animation) {
		super();
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Nothing further is started, so the slot keeps the last value written.
	 */
	public void onAnimationEnd(final Animator animator) {
		VLog.d(this.animation.tag, "fourth transanim end");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
