/*
 * Hosts the wallpaper preview as an OpenGL ES 2 surface that renders only on request. Rendering is
 * paced by RenderHandler messages. Message 2 marks a frame as pending and starts a 16 ms tick.
 * Each tick (message 1) fires RenderCallback once after such a mark, requests a render and queues
 * the next tick. Message 3 renders once without ticking. Callers also set the public frame tables,
 * the play state and the renderer's animation listener directly, and stop or cancelRenderLoop
 * removes every queued message.
 */
package com.vivo.livewallpaper.behavior.settings.ui.preview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.vivo.livewallpaper.behavior.settings.BehaviorSurfaceRenderer;
import com.vivo.livewallpaper.behavior.settings.BehaviorUtils;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;
import com.vivo.livewallpaper.behavioriqoo.util.Constants;

public class BehaviorSurfaceView extends GLSurfaceView {
    private final String tag = "BehaviorSurfaceView";
    public BehaviorSurfaceRenderer renderer;
    public RenderHandler handler;
    GlWallpaperRenderer.FrameAnimListener animListener;
    private boolean pendingFrame = false;

    public BehaviorSurfaceView(Context context) {
        super(context);
        initRenderer();
    }

    public BehaviorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    private void initRenderer() {
        // Must precede setRenderer, since GLSurfaceView picks the context version when the
        // renderer is attached.
        setEGLContextClientVersion(2);
        handler = new RenderHandler();
        // Power-save mode selects MODE_ORANGE, otherwise MODE_BLUE.
        int mode = BehaviorUtils.isPowerSaveMode(getContext()) ?
                Constants.MODE_ORANGE :
                Constants.MODE_BLUE;
        renderer = new BehaviorSurfaceRenderer(getContext(), mode);
        setRenderer(renderer);
        // Set after setRenderer; with WHEN_DIRTY, frames come only from requestRender calls made
        // by the handler.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (null != handler) {
            // Links the handler back to this view so its messages can reach pendingFrame,
            // renderCallback and requestRender.
            handler.view = this;
        }
    }

    static {
        try {
            // Native libraries are loaded once per class load, before any instance creates its
            // renderer.
            System.loadLibrary("behaviorlivewallpaper");
            System.loadLibrary("vivolog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame-name tables handed to the renderer; BehaviorVideoPreview swaps them between the orange
     * and blue sets before playback.
     */
    public String[] frames = WallpaperFrameTable.scanOrangeFrames;

    public String[] secondaryFrames = WallpaperFrameTable.linkOrangeFrames;

    public ValueAnimator animator = null;

    private PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.25f, 1);

    /**
     * Step of the start sequence read by StartPlayAnimListener: 0 and 1 advance the sequence, 2
     * and 3 end it.
     */
    public int playState = 0;

    public boolean playing = false;

    int variant = 1;

    String[] startFrames = WallpaperFrameTable.frameNames;

    public final void stop() {
        // Dropping queued messages ends the tick loop, since each tick is re-queued only from
        // handleMessage.
        handler.removeCallbacksAndMessages(null);
        renderer.stopProgress();
    }


    public static final class RenderHandler extends Handler {

        private final String tag = "RenderHandler";
        public BehaviorSurfaceView view;

        /**
         * Tick delay, cast to int when queued, so 16.0 gives a 16 ms delay.
         */
        public static float frameIntervalMs = 16.0f;

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Frame tick: notify the callback once after a frame was queued, then render again
                case 1:
                    // pendingFrame is set only by message 2, so the callback fires on the first
                    // tick after it and not on later ticks.
                    if (null != view && view.renderCallback != null && view.pendingFrame) {
                        view.renderCallback.onRenderTick();
                    }
                    if (null != view) {
                        view.pendingFrame = false;
                        view.requestRender();
                    }
                    break;
                case 2:
                    if (view != null) {
                        view.pendingFrame = true;
                    }
                    break;
                // Single render without restarting the tick loop
                case 3:
                    if (null != view) {
                        view.requestRender();
                    }
                    return;
                default:
                    return;
            }
            // Messages 1 and 2 both fall through to here, so either one keeps the loop alive: one
            // tick per 16 ms until the messages are removed.
            sendEmptyMessageDelayed(1, (int) frameIntervalMs);
        }
    }

    public interface RenderCallback {
        void onRenderTick();
    }

    public final void cancelRenderLoop() {
        handler.removeCallbacksAndMessages(null);
    }

    private RenderCallback renderCallback;

    public void setCallback(RenderCallback callback) {
        this.renderCallback = callback;
    }
}
