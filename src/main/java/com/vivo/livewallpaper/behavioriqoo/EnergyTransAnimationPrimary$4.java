package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$4 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationPrimary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationPrimary$4(EnergyTransAnimationPrimary animation, float startValue) {
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = -11.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // Second stage runs 17 down to -11, a span of -28. For example, fraction 0.5 gives 17 - 14
        // = 3, in the same slot, energyTranY[0].
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[0] = animation.currentValue;
    }
}
