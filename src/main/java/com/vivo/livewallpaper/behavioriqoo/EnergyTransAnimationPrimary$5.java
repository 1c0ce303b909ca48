package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$5 implements Animator.AnimatorListener {
    final EnergyTransAnimationPrimary animation;
    final float startValue;

    EnergyTransAnimationPrimary$5(EnergyTransAnimationPrimary animation) {
        this.animation = animation;
        this.startValue = -11.0f;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }

    /**
     * When the second stage ends, or is cancelled, start the third: 647 ms from -11 back to 0. It
     * uses thirdInterpolator, whose curve differs from the first two.
     */
    public final void onAnimationEnd(Animator animator) {
        float thirdStart = this.startValue;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        ofFloat.setInterpolator(this.animation.thirdInterpolator);
        ofFloat.addUpdateListener(new EnergyTransAnimationPrimary$6(this.animation, thirdStart));
        ofFloat.addListener(new EnergyTransAnimationPrimary$7(this.animation));
        ofFloat.setDuration(647);
        ofFloat.start();
        VLog.d(this.animation.tag, "do third trans");
    }
}
