package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;

import vivo.util.VLog;

final class WallpaperCallback$7 implements ValueAnimator.AnimatorUpdateListener {
    final LiveWallpaperService.WallpaperCallback callback;

    WallpaperCallback$7(LiveWallpaperService.WallpaperCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated fraction, 0 to 1 after interpolation, becomes the monster alpha directly,
        // so the fade follows the animator's curve.
        float fraction = valueAnimator.getAnimatedFraction();
        VLog.d("LiveWallpaperService", "fraction = " + fraction);
        // With no renderer yet, the update is dropped and no frame is requested.
        if (this.callback.renderer == null) {
            return;
        }
        VLog.d("LiveWallpaperService", "do animation,larger=" + fraction + "fraction=" + fraction);
        this.callback.renderer.monsterAlpha = fraction;
        this.callback.requestRender();
    }
}
