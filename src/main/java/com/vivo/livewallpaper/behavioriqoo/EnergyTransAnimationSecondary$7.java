package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$7 implements Animator.AnimatorListener {
    final EnergyTransAnimationSecondary animation;

    EnergyTransAnimationSecondary$7(EnergyTransAnimationSecondary animation) {
        this.animation = animation;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * Last link in the chain. Nothing further starts, so energyTranY[4] keeps its final value.
     */
    public final void onAnimationEnd(Animator animator) {
        VLog.d(animation.tag, "fifth transanim end");
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
