package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$2 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationSecondary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationSecondary$2(EnergyTransAnimationSecondary animation) {
        this.animation = animation;
        this.startValue = 0.0f;
        this.endValue = 17.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // First stage maps the fraction linearly from 0 to 17. For example, fraction 0.25 gives
        // 4.25 in energyTranY[4].
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[4] = animation.currentValue;
    }
}
