package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class EnergyTransAnimationPrimary$6 implements ValueAnimator.AnimatorUpdateListener {
    final EnergyTransAnimationPrimary animation;
    final float startValue;
    final float endValue;

    EnergyTransAnimationPrimary$6(EnergyTransAnimationPrimary animation, float startValue) {
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = 0.0f;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float fraction = valueAnimator.getAnimatedFraction();
        VLog.d(animation.tag, "fraction = " + fraction);
        // Third stage runs -11 up to 0, so fraction 0.5 gives -5.5. Fraction 1 leaves
        // energyTranY[0] at its starting value 0.
        animation.currentValue = startValue + fraction * (endValue - startValue);
        animation.renderState.energyTranY[0] = this.animation.currentValue;
    }
}
