/*
 * Static helpers that do, in a test, what the platform and other installed apps would do for the
 * wallpaper app. install() sets up the resource package, the theme store provider and clean
 * singletons, and must run before addThemeItem, since inserts go to that provider. startProvider()
 * comes after the items and launchSettings() comes last. play() advances the main looper and the
 * GL frames of HostGLSurfaceView together, and startWallpaper()/WallpaperRun.stop() walk a
 * wallpaper engine through its lifecycle in the system's order.
 */
package com.vivo.livewallpaper.behavioriqoo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.bbk.theme.BehaviorInfoProvider;
import com.bbk.theme.ThemeAidlService;
import com.vivo.aiengine.SceneEngineService;
import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.protocolhandler.BehaviorProtocol;
import com.vivo.livewallpaper.behavior.protocolhandler.BehaviorStateImpl;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider2;
import com.vivo.livewallpaper.behavioriqoo.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity;
import com.vivo.livewallpaper.behavioriqoo.util.WallpaperMetaDataHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Android does on a device: installs the stand-ins of the other apps.
 */
public final class Host {
    /**
     * Package name under which the resource package is registered with the package manager.
     */
    public static final String RESOURCE_PACKAGE = "com.vivo.livewallpaper.behavior.resources";
    /**
     * The path segment behaviorType_2 matches the behaviortype value of 2 that addThemeItem
     * writes.
     */
    public static final Uri THEME_ITEMS = Uri.parse("content://" + BehaviorInfoProvider.AUTHORITY + "/behaviorType_2/items");

    private Host() {
    }

    /** Installs the resource package and the theme store, and forgets the app's singletons. */
    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = RESOURCE_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = RESOURCE_PACKAGE;
        // The path is relative to the working directory of the test run, and the package's code
        // and resources are read from the built apk there.
        info.applicationInfo.sourceDir = new File("target/behavior-resources.apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
        // This creates the theme store provider and registers it under its authority, so inserts
        // to THEME_ITEMS reach it.
        Robolectric.setupContentProvider(BehaviorInfoProvider.class, BehaviorInfoProvider.AUTHORITY);
        // Static instance fields survive from one test to the next within a run, so they are
        // cleared to make the next use build fresh objects.
        reset(FlowerDataAdapter.class);
        reset(WallpaperMetaDataHandler.class);
        reset(BehaviorStateImpl.class);
        reset(BehaviorProtocol.class);
        // This clears the GL views of an earlier activity so that play() no longer draws them.
        HostGLSurfaceView.reset();
    }

    /** Starts the app's provider again, as at a start with the other apps installed. */
    public static void startProvider() {
        // Each call creates a new provider instance, so its onCreate sees the theme items inserted
        // so far.
        Robolectric.setupContentProvider(BehaviorProvider.class, BehaviorProvider2.authority);
    }

    /** Adds an item to the theme store, as the theme app does when the user gets a wallpaper. */
    public static void addThemeItem(int innerId, String name, boolean systemRes) {
        ContentValues values = new ContentValues();
        values.put("innerid", innerId);
        values.put("behaviortype", 2);
        values.put("name", name);
        // The boolean is stored as 1 or 0.
        values.put("systemres", systemRes ? 1 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(THEME_ITEMS, values);
    }

    /**
     * Sets the static field named "instance" to null. A class without that field makes setup fail
     * with IllegalStateException.
     */
    private static void reset(Class<?> singleton) {
        try {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            // The null receiver is right for a static field.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the theme app's service stand-in for its bind action, as its install would. */
    public static void installThemeService() {
        // the theme app is a system app that may set the wallpaper component
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // setupService creates the service and runs its onCreate. The binder it returns from
        // onBind is then handed to any bind with the matching intent.
        ThemeAidlService service = Robolectric.setupService(ThemeAidlService.class);
        // Only an intent with this action and the package com.bbk.theme is answered with this
        // component and binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bbk.theme.aidl").setPackage("com.bbk.theme"),
                new ComponentName("com.bbk.theme", ThemeAidlService.class.getName()), service.onBind(null));
    }

    /** Launches the settings screen as the system does for its action, with the given extras. */
    public static ActivityController<BehaviorSettingsActivity> launchSettings(Bundle extras) {
        Intent intent = new Intent("com.vivo.livewallpaper.behavioriqoo.BEHAVIOR_WALLPAPER_SETTINGS")
                .setClassName(RuntimeEnvironment.getApplication(), BehaviorSettingsActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // the first taps on a screen come well after the device started
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // setup() runs the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(BehaviorSettingsActivity.class, intent).setup();
    }

    /** Installs the scene engine's package (version 20513) and its service, bound through its action. */
    public static void installSceneEngine(boolean bindable) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.aiengine";
        // The version is set as a long version code, so code reading PackageInfo's long version
        // sees it.
        info.setLongVersionCode(20513);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName engine = new ComponentName(info.packageName, SceneEngineService.class.getName());
        // The service and its action filter let a query for the action resolve to the engine
        // component.
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(context.getPackageManager()).addIntentFilterForService(engine,
                new IntentFilter("vivo.intent.action.AI_ENGINE_SCENE_SERVICE"));
        SceneEngineService.reset();
        // When bindable is false, the engine can still be found by its action, but no binder is
        // registered for binds to it.
        if (bindable) {
            SceneEngineService service = Robolectric.setupService(SceneEngineService.class);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("vivo.intent.action.AI_ENGINE_SCENE_SERVICE").setPackage(info.packageName),
                    engine, service.onBind(null));
        }
    }

    /** Creates the wallpaper service and its engine as the system does: created, surface, visible. */
    public static WallpaperRun startWallpaper() {
        // animation frames come with the clock, one each 16 ms, as on a device
        ShadowChoreographer.setPaused(true);
        // Combined with the paused choreographer, each frame callback fires after 16 ms of looper
        // time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        WallpaperRun run = new WallpaperRun();
        run.controller = Robolectric.buildService(LiveWallpaperService.class).create();
        run.engine = (LiveWallpaperService.WallpaperCallback) run.controller.get().onCreateEngine();
        SurfaceHolder holder = run.engine.getSurfaceHolder();
        // The calls follow the system's order, so the engine has a surface of 1080 by 2400 in
        // RGBA_8888 before it becomes visible.
        run.engine.onCreate(holder);
        run.engine.onSurfaceCreated(holder);
        run.engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 2400);
        run.engine.onVisibilityChanged(true);
        return run;
    }

    /** The system's part of a media volume change: the new volume, then its broadcast. */
    public static void changeVolume(int volume) {
        Context context = RuntimeEnvironment.getApplication();
        // The volume is set first, with flags 0, so receivers of the broadcast read the new value.
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
    }

    /** Lets time pass in 16 ms steps, drawing each frame that a GL view asks for. */
    public static void play(long millis) {
        // Each step idles the main looper by 16 ms and then draws every frame that is due. For
        // example, 600 ms gives 38 steps, and 0 or less gives none.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            HostGLSurfaceView.drawFrames();
        }
    }

    /** A finger's tap near the top left corner of a view, where a container shows no child. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = 4f;
        float y = 4f;
        // Both events use the same down time and sit 50 ms apart, at (4, 4) in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the main looper and the background threads work until the condition holds (10 s at most). */
    public static boolean until(BooleanSupplier condition) {
        // The deadline uses the real clock, while each round advances looper time by 10 ms and
        // sleeps 5 ms so background threads can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before giving up, and in that case the method
                // returns false just as it does on a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** A running wallpaper engine. */
    public static final class WallpaperRun {
        public ServiceController<LiveWallpaperService> controller;
        public LiveWallpaperService.WallpaperCallback engine;

        /** Lets time pass in 16 ms steps, drawing each frame the engine asks for. */
        public void play(long millis) {
            // This draws every registered GL view, not only the engine's.
            Host.play(millis);
        }

        /**
         * Undoes startWallpaper in reverse order: hidden, surface destroyed, engine destroyed,
         * then the service.
         */
        public void stop() {
            engine.onVisibilityChanged(false);
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onDestroy();
            controller.destroy();
        }
    }
}
