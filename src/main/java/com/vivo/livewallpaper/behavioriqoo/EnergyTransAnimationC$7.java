package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;

import vivo.util.VLog;

final class EnergyTransAnimationC$7 implements Animator.AnimatorListener {
	final EnergyTransAnimationC animation;

	EnergyTransAnimationC$7(final EnergyTransAnimationC animation) {
		super();
		this.animation = animation;
	}

	public void onAnimationCancel(final Animator animator) {
	}

	/**
	 * Nothing further is started, so the slot keeps the last value written.
	 */
	public void onAnimationEnd(final Animator animator) {
		VLog.d(this.animation.tag, "transanim end");
	}

	public void onAnimationRepeat(final Animator animator) {
	}

	public void onAnimationStart(final Animator animator) {
	}
}
