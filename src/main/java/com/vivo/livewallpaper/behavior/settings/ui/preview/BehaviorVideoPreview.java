/*
 * Drives a wallpaper preview made of two still-image views stacked over a GL surface.
 * changePreview shows the matching still, with a cross-fade when asked, and stops the surface. It
 * then queues a start message 500 ms later, so only the last of several quick changes plays.
 * Starting loads orange or blue frame tables and kicks off the surface's progress animation. A
 * render tick accepted by FirstFrameListener hides both stills and schedules a stop 15 s later.
 * changeId ties each tick to the change it belongs to.
 */
package com.vivo.livewallpaper.behavior.settings.ui.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavior.settings.ui.BehaviorPreviewAnimView;
import com.vivo.livewallpaper.behavioriqoo.R;

public final class BehaviorVideoPreview {

    public BehaviorSurfaceView surfaceView;

    public BehaviorPreviewAnimView previewView;

    public BehaviorPreviewAnimView nextPreviewView;

    public Activity activity;

    /**
     * Render callback that reveals the surface only for the change it was armed for; ticks from an
     * older change are ignored.
     */
    public final class FirstFrameListener implements BehaviorSurfaceView.RenderCallback {
        int expectedId = -1;

        public FirstFrameListener(int changeId) {
            expectedId = changeId;
        }

        @Override
        public final void onRenderTick() {
            BehaviorLog.debug("BehaviorVideoPreview", " onFirstFrameRendered : mId == mChangeId： " + (expectedId == changeId));
            // Match means the surface is drawing the current preview, so the stills can go and the
            // 15 s auto-stop is armed, replacing any queued start or stop.
            if (expectedId == changeId) {
                previewView.setVisibility(View.GONE);
                nextPreviewView.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1002, 15000);
            }
        }
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Start playing the preview animation
                case 1001:
                    if (surfaceView == null) {
                        BehaviorLog.error("BehaviorVideoPreview", "video view is null");
                        break;
                    }
                    lastChangeTime = System.currentTimeMillis();
                    if (null != firstFrameListener) {
                        // Re-arms the listener for the change now starting, so its next matching
                        // tick hides the stills.
                        firstFrameListener.expectedId = changeId;
                    }
                    BehaviorSurfaceView view = surfaceView;
                    BehaviorLog.info("BehaviorSurfaceView", "[startPlay] state 0");
                    view.handler.removeCallbacksAndMessages(null);
                    if (useAltFrames) {
                        view.frames = WallpaperFrameTable.scanOrangeFrames;
                        view.secondaryFrames = WallpaperFrameTable.linkOrangeFrames;
                    } else {
                        view.frames = WallpaperFrameTable.scanBlueFrames;
                        view.secondaryFrames = WallpaperFrameTable.linkBlueFrames;
                    }
                    // State 2 means StartPlayAnimListener ends playback when this progress
                    // animation finishes.
                    view.playing = true;
                    view.playState = 2;
                    view.renderer.stopProgress();
                    view.handler.removeCallbacksAndMessages(null);
                    // Single render first, without starting the tick loop.
                    view.handler.sendEmptyMessage(3);
                    // Five frame names per step, e.g. a table of 50 names gives 10.
                    int frameCount = view.frames.length / 5;
                    view.renderer.initAndStartProgressAnim(view.frames, 1, 5, frameCount);
                    // Message 2 marks a frame pending and starts the 16 ms tick, so the first tick
                    // reaches the render callback.
                    view.handler.sendEmptyMessageDelayed(2, 16);
                    view.variant = style;
                    view.animListener = new StartPlayAnimListener(view);
                    view.renderer.frameAnimListener = view.animListener;
                    break;

                // Stop rendering after the preview has been shown for a while
                case 1002:
                    pauseSurface();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stops the renderer's progress and drops all surface messages, ending the tick loop until the
     * next start.
     */
    final void pauseSurface() {
        if (null != surfaceView) {
            surfaceView.stop();
            surfaceView.cancelRenderLoop();
        }
    }

    public FirstFrameListener firstFrameListener;

    /**
     * One still per preview index 0..3, which changePreview derives as newIndex - 1.
     */
    int[] previewImages = {
            R.drawable.orange_bg,
            R.drawable.blue_bg,
            R.drawable.orange_bg,
            R.drawable.blue_bg
    };

    /**
     * Chooses the orange frame tables on start and forces still index 0; false selects the blue
     * tables.
     */
    public boolean useAltFrames = false;

    long lastChangeTime = 0;

    private AnimatorSet animatorSet = null;

    /**
     * Fades the front still from transparent to opaque over 400 ms, ending any fade still running
     * first.
     */
    private void fadeInPreview() {
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
        ObjectAnimator alphaXy = ObjectAnimator.ofFloat(previewView, "alpha", 0.0f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new PathInterpolator(0.4f, 0, 0.6f, 1));
        animatorSet.play(alphaXy);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
    }

    public int changeId = 0;

    private int previewIndex = 0;

    /**
     * newIndex must be 1..4 unless useAltFrames is set, e.g. 3 shows previewImages[2]; changeFlag
     * is stored as style for the next start.
     */
    public final void changePreview(int newIndex, boolean animate, int changeFlag) {
        int index = newIndex - 1;

        if (useAltFrames) {
            index = 0;
        }
        BehaviorLog.info("BehaviorVideoPreview", "[checkChangePreview] previewIndex=" + index);

        long startReset = SystemClock.elapsedRealtime();

        // Animated change swaps the two views so the old still stays behind while the new one
        // fades in on top.
        if (animate) {
            BehaviorPreviewAnimView temp = this.previewView;
            this.previewView = this.nextPreviewView;
            this.nextPreviewView = temp;

            this.previewView.setBackgroundResource(previewImages[index]);
            this.previewView.setVisibility(View.VISIBLE);
            this.previewView.bringToFront();
            fadeInPreview();

        } else {
            // Without animation both views show the same still, so neither can reveal an older
            // image.
            previewView.setBackgroundResource(previewImages[index]);
            previewView.setVisibility(View.VISIBLE);
            nextPreviewView.setBackgroundResource(previewImages[index]);
            nextPreviewView.setVisibility(View.VISIBLE);
        }
        BehaviorLog.info("BehaviorVideoPreview", "reset preview image time: " + (SystemClock.elapsedRealtime() - startReset));
        // Bumping changeId makes any tick still armed for the previous change a no-op.
        this.changeId += 1;
        this.previewIndex = newIndex;
        this.style = changeFlag;
        pauseSurface();
        // Clears a pending start or auto-stop so only this change's start, 500 ms from now, runs.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1001, 500);
    }

    int style = 1;
}
