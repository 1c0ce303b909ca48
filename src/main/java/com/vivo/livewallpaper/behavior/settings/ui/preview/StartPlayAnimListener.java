/*
 * Advances the surface's start sequence each time the renderer reports a frame animation has
 * ended, keyed on playState. State 0 moves to 1 and plays the start frames. State 1 moves to 2 and
 * runs the progress frames in steps of five. States 2 and 3 clear playing and the queued messages,
 * which ends the tick loop. After each advance, message 2 is queued again so the tick loop
 * restarts and the render callback fires once.
 */
package com.vivo.livewallpaper.behavior.settings.ui.preview;

import com.vivo.livewallpaper.behavior.util.BehaviorLog;
import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;

final class StartPlayAnimListener implements GlWallpaperRenderer.FrameAnimListener {

    final BehaviorSurfaceView surfaceView;

    StartPlayAnimListener(BehaviorSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onFrameAnimEnd(int frameIndex) {
        BehaviorLog.info("BehaviorSurfaceView", "startPlay.onRenderAnimEnd");
        // Five names per step, e.g. 40 names gives 8.
        int xxFrameCount = surfaceView.frames.length / 5;
        switch (surfaceView.playState) {
            case 0:
                surfaceView.playState = 1;
                surfaceView.playing = true;
                // Ends the old tick loop before the next animation; the message 2 at the end
                // starts a fresh one.
                surfaceView.handler.removeCallbacksAndMessages(null);
                surfaceView.renderer.startAnim(surfaceView.startFrames);
                break;

            case 1:
                BehaviorLog.info("BehaviorSurfaceView", "[startPlay] state 1");
                surfaceView.playState = 2;
                surfaceView.playing = true;
                surfaceView.renderer.stopProgress();
                surfaceView.handler.removeCallbacksAndMessages(null);
                BehaviorLog.info("BehaviorSurfaceView", "[startPlay] xxCount=" + xxFrameCount);
                surfaceView.renderer.initAndStartProgressAnim(surfaceView.frames, 1, 5, xxFrameCount);
                break;

            case 2:

            case 3:
                // Falls through from state 2: the sequence is over, and removing messages stops
                // further ticks.
                surfaceView.playing = false;
                surfaceView.handler.removeCallbacksAndMessages(null);
                return;

            default:
                return;
        }
        // Reached only from states 0 and 1: marks a frame pending and restarts the 16 ms tick.
        surfaceView.handler.sendEmptyMessageDelayed(2, 16);
    }
}
