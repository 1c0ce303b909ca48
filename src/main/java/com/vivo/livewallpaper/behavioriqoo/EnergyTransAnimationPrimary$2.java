package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$2 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationPrimary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationPrimary$2(EnergyTransAnimationPrimary animation) {
        this.animation = animation;
        this.startValue = 0.0f;
        this.endValue = 17.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // First stage maps the fraction linearly from 0 to 17. For example, fraction 0.5 gives 8.5
        // in energyTranY[0].
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[0] = animation.currentValue;
    }
}
