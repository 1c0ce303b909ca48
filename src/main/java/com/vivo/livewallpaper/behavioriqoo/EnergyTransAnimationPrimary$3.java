package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$3 implements Animator.AnimatorListener {
    final EnergyTransAnimationPrimary animation;
    final float startValue;

    EnergyTransAnimationPrimary$3(EnergyTransAnimationPrimary animation) {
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
     * When the first stage ends, start the second: 654 ms from 17 to -11 on secondInterpolator.
     * onAnimationEnd also follows a cancel, so a cancelled first stage still chains on.
     */
    public final void onAnimationEnd(Animator animator) {
        final float startValue1 = this.startValue;
        ValueAnimator secondAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        secondAnimator.setInterpolator(animation.secondInterpolator);
        secondAnimator.addUpdateListener(new EnergyTransAnimationPrimary$4(animation, startValue1));
        secondAnimator.addListener(new EnergyTransAnimationPrimary$5(animation));
        secondAnimator.setDuration(654);
        secondAnimator.start();
        VLog.d(animation.tag, "do second trans");
    }
}
