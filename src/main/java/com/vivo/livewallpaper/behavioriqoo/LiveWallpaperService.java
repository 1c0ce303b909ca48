/*
 * Runs the live wallpaper engine. Each engine hosts a GLSurfaceView on the wallpaper surface and
 * draws through GlWallpaperRenderer only when asked, so a handler tick loop asks for a frame every
 * 16 ms while anything moves. On create, the engine plays the enter animation, and the end of that
 * animation fills the blocks up to the level read from the selected mode. Target changes, becoming
 * visible and music volume changes refresh the level. Power save swaps the colours with a fade and
 * then a refill, and a wallpaper change reloads the frames and replays the enter animation. The
 * flags enterAnimStarted and progressAnimStarted, together with tickUntil, decide when ticking
 * stops.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavior.settings.storage.SettingsStore;
import com.vivo.livewallpaper.behavioriqoo.render.GlWallpaperRenderer;
import com.vivo.livewallpaper.behavioriqoo.util.Constants;
import com.vivo.livewallpaper.behavioriqoo.util.TaskLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import vivo.util.VLog;

/**
 * The live wallpaper: five energy blocks that fill up to the level of the selected mode, drawn by
 * GlWallpaperRenderer over the native render engine.
 */
public class LiveWallpaperService extends WallpaperService {
    private static final String TAG = "LiveWallpaperService";

    static {
        // The native library is loaded once, when the class loads, before any engine can create a
        // renderer.
        System.loadLibrary("behaviorlivewallpaper");
    }

    @Override
    public Engine onCreateEngine() {
        // A new engine is made for each request; each engine keeps its own renderer, GL host and
        // listeners.
        return new WallpaperCallback();
    }

    /**
     * The engine. It hosts the renderer on its surface, renders on request while something
     * animates (message 1001 ticks every 16 ms), and reacts to power save, media volume and the
     * settings that the provider stores.
     */
    public class WallpaperCallback extends Engine implements GlWallpaperRenderer.FrameAnimListener,
            SettingsObserver.PowerSaveListener, VolumeMonitor.VolumeListener {
        private static final int MSG_TICK = 1001;
        /**
         * How long the tick loop keeps rendering after a volume change, so that the bounce
         * animations can play.
         */
        private static final long BOUNCE_MS = 1600L;

        GlWallpaperRenderer renderer;
        /** The level, 0 to 5 blocks, and the level last animated to. */
        int currentIndex = 0;
        /**
         * updateLevel compares against lastIndex, not currentIndex, because currentIndex already
         * changes while the enter animation runs.
         */
        int lastIndex = 0;
        /** Frame names of the blocks being filled, 28 a block, from the first block filled. */
        String[] progressStart;
        /**
         * Set while a fill animation runs and cleared when the renderer reports that animation 2
         * has ended, which lets the tick loop stop.
         */
        boolean progressAnimStarted = false;
        /**
         * A main-thread handler that runs the tick loop and is also passed to the provider
         * listeners.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    // Any other pending tick is dropped first, so repeated tick() calls don't
                    // start parallel 16 ms chains.
                    removeMessages(MSG_TICK);
                    requestRender();
                    // Reschedules only while the engine is visible and an animation flag or
                    // tickUntil still holds; otherwise the loop ends after this frame.
                    if (isAnimating()) {
                        sendEmptyMessageDelayed(MSG_TICK, 16L);
                    }
                }
            }
        };

        private GlHost glHost;
        /**
         * Mirrors onVisibilityChanged; while it is false, isAnimating is false and the loop stops.
         */
        private boolean visible = false;
        /**
         * True from playEnterAnim until the renderer reports that animation 1 has ended; while it
         * is set, updateLevel only records the level.
         */
        private boolean enterAnimStarted = false;
        /**
         * The uptime in ms until which ticking continues without any animation flag; it is set for
         * the power save fade and for the volume bounce.
         */
        private long tickUntil = 0L;
        /**
         * Kept so that a new power save change or onDestroy can cancel the running fade.
         */
        private ValueAnimator fadeAnimator;
        private SettingsObserver settingsObserver;
        private VolumeMonitor volumeMonitor;
        private DeviceSettings deviceSettings;
        private BehaviorProvider.TargetChangedListener targetListener;
        private BehaviorProvider.WallpaperChangedListener wallpaperListener;
        /**
         * Five bounce animations that start together on each volume change; each gets a weak
         * reference back to this engine.
         */
        private EnergyTransAnimationPrimary bounce0;
        private EnergyTransAnimationB bounce1;
        private EnergyTransAnimationC bounce2;
        private EnergyTransAnimation bounce3;
        private EnergyTransAnimationSecondary bounce4;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Context context = LiveWallpaperService.this;
            VLog.i(TAG, "onCreate");
            FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();
            // The wallpaper list is synced only when the adapter is empty, so an engine created
            // later reuses the list already loaded.
            if (adapter.getItemCount() == 0) {
                adapter.syncLocalWallpaperList();
            }
            deviceSettings = new DeviceSettings(context);
            // The starting colour follows power save: orange mode when it is on, blue otherwise.
            renderer = new GlWallpaperRenderer(context, SettingsObserver.isPowerSaveMode(context)
                    ? Constants.MODE_ORANGE : Constants.MODE_BLUE);
            renderer.setRendererCallback(new WeakReference<WallpaperCallback>(this));
            renderer.frameAnimListener = this;
            glHost = new GlHost(context);
            // GLSurfaceView needs the client version before setRenderer and the render mode after
            // it, so these three calls must keep this order.
            glHost.setEGLContextClientVersion(2);
            glHost.setRenderer(renderer);
            // WHEN_DIRTY draws only on requestRender, which is why all motion depends on the tick
            // loop.
            glHost.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            bounce0 = new EnergyTransAnimationPrimary(renderer);
            bounce0.serviceRef = new WeakReference<WallpaperCallback>(this);
            bounce1 = new EnergyTransAnimationB(renderer);
            bounce1.serviceRef = new WeakReference<WallpaperCallback>(this);
            bounce2 = new EnergyTransAnimationC(renderer);
            bounce2.serviceRef = new WeakReference<WallpaperCallback>(this);
            bounce3 = new EnergyTransAnimation(renderer);
            bounce3.serviceRef = new WeakReference<WallpaperCallback>(this);
            bounce4 = new EnergyTransAnimationSecondary(renderer);
            bounce4.serviceRef = new WeakReference<WallpaperCallback>(this);

            settingsObserver = new SettingsObserver(context);
            settingsObserver.listener = this;
            // Watches the power_save_type system setting, with this engine as the observer's
            // listener.
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("power_save_type"), false, settingsObserver);
            volumeMonitor = new VolumeMonitor(context);
            volumeMonitor.volumeListener = this;
            // The receiver is kept on the monitor so that onDestroy can unregister the same
            // instance.
            volumeMonitor.volumeReceiver = new VolumeMonitor.VolumeChangeReceiver(volumeMonitor);
            context.registerReceiver(volumeMonitor.volumeReceiver,
                    new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            // A target change only re-reads the level and animates to it.
            targetListener = new BehaviorProvider.TargetChangedListener(handler) {
                @Override
                public void onTargetChanged() {
                    updateLevel();
                }
            };
            BehaviorProvider.registerTargetChangedListener(targetListener);
            // A wallpaper change reloads the frames and replays the enter animation.
            wallpaperListener = new BehaviorProvider.WallpaperChangedListener(handler) {
                @Override
                public void onWallpaperChanged() {
                    reloadFrames();
                }
            };
            BehaviorProvider.registerWallpaperChangedListener(wallpaperListener);

            // The level is read before the enter animation starts, so the end of that animation
            // knows how many blocks to fill.
            currentIndex = readLevel();
            playEnterAnim();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The engine's surface callbacks are forwarded by hand, since GlHost is never attached
            // to a window that would deliver them.
            glHost.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            glHost.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The GL host goes first, because GLSurfaceView.surfaceDestroyed waits for the GL
            // thread to let go of the surface before the engine's own teardown runs.
            glHost.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            VLog.i(TAG, "onVisibilityChanged " + visible);
            this.visible = visible;
            if (visible) {
                // The level is re-read each time the wallpaper is shown, since steps, volume or
                // brightness may have changed while it was hidden.
                glHost.onResume();
                updateLevel();
                tick();
            } else {
                // When hidden, ticking stops and the GL thread pauses.
                handler.removeMessages(MSG_TICK);
                glHost.onPause();
            }
        }

        @Override
        public void onDestroy() {
            VLog.i(TAG, "onDestroy");
            Context context = LiveWallpaperService.this;
            // The observers, the receiver and the provider listeners go first and pending messages
            // are dropped, so no callback reaches the renderer once its engine is released.
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            context.unregisterReceiver(volumeMonitor.volumeReceiver);
            BehaviorProvider.unregisterTargetChangedListener(targetListener);
            BehaviorProvider.unregisterWallpaperChangedListener(wallpaperListener);
            handler.removeCallbacksAndMessages(null);
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            // Detaching the listener keeps a late animation end from calling back into this
            // engine.
            renderer.frameAnimListener = null;
            renderer.stopProgress();
            for (int animId : new int[] {1, 4, 21, 22, 23, 24, 25}) {
                renderer.engine.releaseAnimation(animId);
            }
            // The GL thread ends before the native engine is destroyed.
            glHost.release();
            VivoRenderEngine.nativeDestroyEngine();
            super.onDestroy();
        }

        /** Asks the GL thread for one frame. */
        public void requestRender() {
            glHost.requestRender();
        }

        /** The same request, made from the GL thread when new textures are up. */
        public void notifyRender() {
            requestRender();
        }

        /**
         * Shows the blocks below from as full and takes the frames of blocks from + 1 to to, in
         * the look of the current mode, as the ones to fill next.
         */
        void switchIndex(int from, int to) {
            // Frames come from the table that matches power save at call time, so the refill after
            // a power save fade takes the new colours.
            String[] frames = SettingsObserver.isPowerSaveMode(LiveWallpaperService.this)
                    ? WallpaperFrameTable.energyOrangeFrames : WallpaperFrameTable.energyBlueFrames;
            // Takes the frames of blocks from + 1 to to. At 28 frames a block, switchIndex(1, 3)
            // copies indexes 28 to 83, which are 56 frames for blocks 2 and 3.
            progressStart = Arrays.copyOfRange(frames, from * Constants.FRAMES_PER_BLOCK, to * Constants.FRAMES_PER_BLOCK);
            // Blocks below from are shown full at once; only the range copied above is animated.
            renderer.setMonsterTexCount(from);
        }

        /**
         * The level of the selected mode, 0 to 5: media volume for music, the day's steps against
         * the mode's target for the step modes, screen brightness for screen.
         */
        int readLevel() {
            Context context = LiveWallpaperService.this;
            int mode = BehaviorProvider.getSelectedMode(context);
            // Modes other than 1 to 4 leave the level at 0.
            long level = 0;
            if (mode == 1) {
                AudioManager audioManager = context.getSystemService(AudioManager.class);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Uses long arithmetic, and a max of 0 gives 0 instead of dividing by zero. With
                // five blocks, volume 7 of 15 gives 35 / 15 = 2.
                level = max > 0 ? (long) deviceSettings.getMediaVolume() * Constants.BLOCK_COUNT / max : 0;
            } else if (mode == 2 || mode == 3) {
                int target = BehaviorProvider.getTargetByIndex(context, mode);
                // Steps come from the step table of SettingsStore, and are 0 when none are stored.
                int steps = SettingsStore.getInt(context, "step", "step", 0);
                // With five blocks, 6000 steps against a 10000 target gives 30000 / 10000 = 3; a
                // step count past the target is cut back by the clamp below.
                level = target > 0 ? (long) steps * Constants.BLOCK_COUNT / target : 0;
            } else if (mode == 4) {
                // Brightness is taken on a 0 to 255 scale, so with five blocks a brightness of 200
                // gives 1000 / 255 = 3.
                level = (long) deviceSettings.getScreenBrightness() * Constants.BLOCK_COUNT / 255;
            }
            // The level is clamped to 0 to BLOCK_COUNT before the narrowing cast.
            return (int) Math.max(0, Math.min(Constants.BLOCK_COUNT, level));
        }

        /** Animates the blocks to the level of the stored settings. */
        void updateLevel() {
            int level = readLevel();
            VLog.i(TAG, "updateLevel " + lastIndex + " -> " + level);
            currentIndex = level;
            // while the enter animation plays, its end fills the blocks to currentIndex
            if (enterAnimStarted || level == lastIndex) {
                return;
            }
            // When the level rises, only the new blocks are animated, from lastIndex + 1 to level;
            // going from 1 to 3 fills blocks 2 and 3.
            if (level > lastIndex) {
                switchIndex(lastIndex, level);
                renderer.initAndStartProgressAnim(progressStart, lastIndex + 1, level, Constants.FRAMES_PER_BLOCK);
                progressAnimStarted = true;
            } else {
                // When the level falls, the lower count is shown at once, with no animation.
                renderer.setMonsterTexCount(level);
            }
            // lastIndex follows the level even when no animation runs, so the next change starts
            // from the level shown.
            lastIndex = level;
            tick();
        }

        private void playEnterAnim() {
            // Set before startAnim, so an updateLevel arriving in the meantime only records the
            // level.
            enterAnimStarted = true;
            renderer.startAnim(WallpaperFrameTable.frameNames);
            tick();
        }

        /** Loads the selected wallpaper's frames in the background, then plays them from the start. */
        private void reloadFrames() {
            // syncLocalWallpaperList runs off the main thread; the renderer is touched only in the
            // runnable posted back to the main handler.
            TaskLoader.post(new Runnable() {
                @Override
                public void run() {
                    FlowerDataAdapter.getInstance().syncLocalWallpaperList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Block textures are reset before the replay, so the enter animation
                            // ends with the blocks refilled from 0 up to currentIndex.
                            renderer.resetBlockTexStatus();
                            playEnterAnim();
                        }
                    });
                }
            });
        }

        private boolean isAnimating() {
            return visible && (progressAnimStarted || enterAnimStarted
                    || SystemClock.uptimeMillis() < tickUntil);
        }

        private void tick() {
            // Sent with no delay, so the first frame is asked for at once; the handler then
            // decides whether to keep going.
            handler.sendEmptyMessage(MSG_TICK);
        }

        @Override
        public void onFrameAnimEnd(int animId) {
            VLog.i(TAG, "onFrameAnimEnd " + animId);
            if (animId == 1) {
                // the enter animation is over: fill the blocks up to the level
                enterAnimStarted = false;
                // switchIndex(0, …) shows no block as full and takes the frames for blocks 1 to
                // currentIndex.
                switchIndex(0, currentIndex);
                // At level 0 nothing is animated, and progressStart is then empty.
                if (currentIndex > 0) {
                    renderer.initAndStartProgressAnim(progressStart, 1, currentIndex, Constants.FRAMES_PER_BLOCK);
                    progressAnimStarted = true;
                }
                lastIndex = currentIndex;
                tick();
            } else if (animId == 2) {
                // animId 2 is handled as the end of the fill: the flag clears so that ticking can
                // stop, and the final count is set and drawn once more.
                progressAnimStarted = false;
                renderer.setMonsterTexCount(currentIndex);
                requestRender();
            }
        }

        @Override
        public void onPowerSaveChanged(boolean powerSaveStatus) {
            VLog.i(TAG, "onPowerSaveChanged " + powerSaveStatus);
            // The renderer switches colour set and the block textures are reset; the blocks come
            // back through MonsterFadeEnd once the fade finishes.
            renderer.initMonsterAnim(powerSaveStatus ? Constants.MODE_ORANGE : Constants.MODE_BLUE);
            renderer.resetBlockTexStatus();
            renderer.monsterAlpha = 0.0f;
            // A running fade is cancelled so that two animators don't write monsterAlpha at once.
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            fadeAnimator.addUpdateListener(new MonsterFadeUpdate(this));
            fadeAnimator.addListener(new MonsterFadeEnd(this));
            fadeAnimator.setDuration(500L);
            fadeAnimator.start();
            // tickUntil covers the 500 ms fade, so the loop keeps rendering even with no animation
            // flag set.
            tickUntil = SystemClock.uptimeMillis() + 500L;
            tick();
        }

        @Override
        public void onVolumeChanged(int volume) {
            VLog.i(TAG, "onVolumeChanged " + volume);
            // All five bounce animations restart on every volume change, whatever the mode.
            bounce0.start();
            bounce1.start();
            bounce2.start();
            bounce3.start();
            bounce4.start();
            tickUntil = SystemClock.uptimeMillis() + BOUNCE_MS;
            // Only in music mode does the volume set the level.
            if (BehaviorProvider.getSelectedMode(LiveWallpaperService.this) == 1) {
                updateLevel();
            }
            tick();
        }

        /**
         * Drives the fade-in; as a static nested class it holds the engine in an explicit field
         * instead of through an outer reference.
         */
        static final class MonsterFadeUpdate implements ValueAnimator.AnimatorUpdateListener {
            final LiveWallpaperService.WallpaperCallback callback;

            MonsterFadeUpdate(LiveWallpaperService.WallpaperCallback callback) {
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
                // Each step asks for a frame itself, since the surface draws only on request.
                this.callback.requestRender();
            }
        }

        /**
         * Ends the power save fade by refilling the blocks; only onAnimationEnd does anything.
         */
        static final class MonsterFadeEnd implements Animator.AnimatorListener {
            final LiveWallpaperService.WallpaperCallback callback;

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationRepeat(Animator animator) {
            }

            public final void onAnimationStart(Animator animator) {
            }

            MonsterFadeEnd(LiveWallpaperService.WallpaperCallback callback) {
                this.callback = callback;
            }

            /**
             * When the fade ends, a nonzero currentIndex starts the progress animation toward that index.
             * Index 0 leaves everything as it is.
             */
            public final void onAnimationEnd(Animator animator) {
                VLog.d("LiveWallpaperService", "index = " + this.callback.currentIndex);
                if (this.callback.currentIndex != 0) {
                    // Starts from 0 because resetBlockTexStatus cleared the blocks when the fade
                    // began; the frames follow the current power save mode.
                    this.callback.switchIndex(0, this.callback.currentIndex);
                    this.callback.renderer.initAndStartProgressAnim(this.callback.progressStart, 1, this.callback.currentIndex, Constants.FRAMES_PER_BLOCK);
                    // Message 1001 goes to the callback's handler only after the progress animation has
                    // been started.
                    this.callback.handler.sendEmptyMessage(MSG_TICK);
                    this.callback.progressAnimStarted = true;
                    // lastIndex is set last, so it names the index that was just switched to.
                    this.callback.lastIndex = this.callback.currentIndex;
                }
            }
        }

        /** A GLSurfaceView whose surface is the engine's. */
        private final class GlHost extends GLSurfaceView {
            GlHost(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder puts the GL thread's output on the wallpaper
                // surface.
                return getSurfaceHolder();
            }

            /** Ends the GL thread, as detaching a view from its window does. */
            void release() {
                super.onDetachedFromWindow();
            }
        }
    }
}
