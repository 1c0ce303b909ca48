package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$3 implements Animator.AnimatorListener {
    final EnergyTransAnimationSecondary animation;
    final float startValue;

    EnergyTransAnimationSecondary$3(EnergyTransAnimationSecondary animation) {
        this.animation = animation;
        this.startValue = 17.0f;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }

    /**
     * When the first stage ends, start the second: 467 ms from 17 to -11 on secondInterpolator,
     * shorter than the primary's 654 ms. A cancel also lands here and chains on.
     */
    public final void onAnimationEnd(Animator animator) {
        EnergyTransAnimationSecondary secondaryAnimation = animation;
        float secondStart = startValue;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        ofFloat.setInterpolator(secondaryAnimation.secondInterpolator);
        ofFloat.addUpdateListener(new EnergyTransAnimationSecondary$4(secondaryAnimation, secondStart));
        ofFloat.addListener(new EnergyTransAnimationSecondary$5(secondaryAnimation));
        ofFloat.setDuration(467);
        ofFloat.start();
        VLog.d(animation.tag, "do second trans");
    }
}
