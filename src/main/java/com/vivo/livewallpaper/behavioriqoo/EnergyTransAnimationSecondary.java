package com.vivo.livewallpaper.behavioriqoo;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.PathInterpolator;

import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;

import java.lang.ref.WeakReference;

/**
 * Same three-stage chain as the primary class but on energyTranY[4]: 0 to 17, 17 to -11, -11 to 0.
 * The later stages take 467 ms and 833 ms.
 */
public final class EnergyTransAnimationSecondary {
    WeakReference<LiveWallpaperService.WallpaperCallback> renderer;
    String tag = "EnergyTransAnimation";
    PathInterpolator firstInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator secondInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator thirdInterpolator = new PathInterpolator(0.33f, 0.0f, 0.5f, 1.0f);
    private float[] energyValues = new float[5];
    float currentValue = 0.0f;
    private final int updateMessageId = 1001;
    private final int frameRate = 24;
    GlWallpaperRenderer renderState = null;
    /**
     * Message 1001 makes the callback held in renderer request a frame. Other message codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1001) {
                EnergyTransAnimationSecondary.this.renderer.get().requestRender();
            }
        }
    };

    public EnergyTransAnimationSecondary(GlWallpaperRenderer glWallpaperRenderer) {
        // Zero the five energyValues, then keep the renderer whose energyTranY[4] the stage
        // listeners write.
        int i = 0;
        while (true) {
            float[] fArr = this.energyValues;
            if (i < fArr.length) {
                fArr[i] = 0.0f;
                i++;
            } else {
                this.renderState = glWallpaperRenderer;
                return;
            }
        }
    }

    /**
     * Starts the first phase, 0 to 17; its end listener chains the other two. The first frame is
     * requested at once.
     */
    void start() {
        ValueAnimator first = ValueAnimator.ofFloat(0.0f, 1.0f);
        first.setInterpolator(firstInterpolator);
        first.addUpdateListener(new EnergyTransAnimationSecondary$2(this));
        first.addListener(new EnergyTransAnimationSecondary$3(this));
        first.setDuration(200L);
        first.start();
        handler.sendEmptyMessage(updateMessageId);
    }
}
