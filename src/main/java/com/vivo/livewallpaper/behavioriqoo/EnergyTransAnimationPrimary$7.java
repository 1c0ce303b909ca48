package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$7 implements Animator.AnimatorListener {
    final EnergyTransAnimationPrimary animation;

    EnergyTransAnimationPrimary$7(EnergyTransAnimationPrimary animation) {
        this.animation = animation;
    }

    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * Last link in the chain. Nothing further starts, so energyTranY[0] keeps its final value.
     */
    public final void onAnimationEnd(Animator animator) {
        VLog.d(animation.tag, "Animation END");
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
