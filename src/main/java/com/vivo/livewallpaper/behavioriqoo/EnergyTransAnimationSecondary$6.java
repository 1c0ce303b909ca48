package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationSecondary$6 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationSecondary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationSecondary$6(EnergyTransAnimationSecondary animation, float startValue) {
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = 0.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // Third stage runs -11 up to 0, so fraction 0.5 gives -5.5. Fraction 1 returns
        // energyTranY[4] to its starting value 0.
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[4] = this.animation.currentValue;
    }
}
