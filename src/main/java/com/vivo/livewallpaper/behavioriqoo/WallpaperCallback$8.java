package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;

import vivo.util.VLog;

final class WallpaperCallback$8 implements Animator.AnimatorListener {
    final LiveWallpaperService.WallpaperCallback callback;

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }

    WallpaperCallback$8(LiveWallpaperService.WallpaperCallback callback) {
        this.callback = callback;
    }

    /**
     * When the fade ends, a nonzero currentIndex starts the progress animation toward that index.
     * Index 0 leaves everything as it is.
     */
    public final void onAnimationEnd(Animator animator) {
        VLog.d("LiveWallpaperService", "index = " + this.callback.currentIndex);
        if (this.callback.currentIndex != 0) {
            LiveWallpaperService.WallpaperCallback wallpaperCallback = this.callback;
            wallpaperCallback.switchIndex(0, wallpaperCallback.currentIndex);
            this.callback.renderer.initAndStartProgressAnim(this.callback.progressStart, 1, this.callback.currentIndex, 28);
            // Message 1001 goes to the callback's handler only after the progress animation has
            // been started.
            this.callback.handler.sendEmptyMessage(1001);
            this.callback.progressAnimStarted = true;
            LiveWallpaperService.WallpaperCallback wallpaperCallback2 = this.callback;
            // lastIndex is set last, so it names the index that was just switched to.
            wallpaperCallback2.lastIndex = wallpaperCallback2.currentIndex;
        }
    }
}
