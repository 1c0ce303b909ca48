package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$4 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationSecondary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationSecondary$4(EnergyTransAnimationSecondary animation, float startValue) {
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = -11.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // Second stage runs 17 down to -11, a span of -28. For example, fraction 0.5 gives 3,
        // written to energyTranY[4].
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[4] = animation.currentValue;
    }
}
