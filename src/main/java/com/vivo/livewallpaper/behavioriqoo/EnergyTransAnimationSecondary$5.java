package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$5 implements Animator.AnimatorListener {
    final EnergyTransAnimationSecondary animation;
    final float startValue;

    EnergyTransAnimationSecondary$5(EnergyTransAnimationSecondary animation) {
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
     * When the second stage ends, or is cancelled, start the third: 833 ms from -11 to 0. Its
     * thirdInterpolator uses 0.5 where the primary uses 0.45.
     */
    public final void onAnimationEnd(Animator animator) {
        EnergyTransAnimationSecondary secondaryAnimation = this.animation;
        float thirdStart = this.startValue;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        ofFloat.setInterpolator(secondaryAnimation.thirdInterpolator);
        ofFloat.addUpdateListener(new EnergyTransAnimationSecondary$6(secondaryAnimation, thirdStart));
        ofFloat.addListener(new EnergyTransAnimationSecondary$7(secondaryAnimation));
        ofFloat.setDuration(833);
        ofFloat.start();
        VLog.d(this.animation.tag, "do third trans");
    }
}
