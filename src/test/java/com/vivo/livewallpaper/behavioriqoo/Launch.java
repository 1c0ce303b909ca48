package com.vivo.livewallpaper.behavioriqoo;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.livewallpaper.behavior.settings.BehaviorProvider2;
import com.vivo.livewallpaper.behavior.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one component of the app in Robolectric, Android's host here, the way Android does:
 * mvn -q test -Dtest=Launch -Dlaunch=NAME. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() {
        String name = System.getProperty("launch", "app");
        Host.install();
        switch (name) {
            case "app":
                launchApp();
                break;
            case "provider":
                launchProvider();
                break;
            case "wallpaper":
                launchWallpaper();
                break;
            default:
                throw new IllegalArgumentException("unknown component: " + name);
        }
    }

    /** W1: the host has created WallpaperApplication and run its onCreate. */
    private void launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.getInstance();
        System.out.println("application: " + app.getClass().getName()
                + ", AppConfig.context: " + config.context + ", AppConfig.userId: " + config.userId);
    }

    /** P1 to P5: the provider started with the theme store holding the two built-in items. */
    private void launchProvider() {
        Context context = RuntimeEnvironment.getApplication();
        String auth = BehaviorProvider2.authority;
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        BehaviorProvider2.saveApply(context, auth, "{\"target\":6000,\"modeId\":2,\"wallpaperId\":3}");
        System.out.println("selected_wallpaper: " + BehaviorProvider2.getSelectedWallpaperId(context, auth)
                + ", selected_mode: " + BehaviorProvider2.getSelectedMode(context, auth)
                + ", all_target: " + BehaviorProvider2.getAllTargets(context, auth));
        Uri call = Uri.parse("content://" + auth + "/call");
        String[][] calls = {{"wallpaper_info", null}, {"set_target", "{\"behaviorType\":2,\"modeId\":3,\"modeValue\":20001}"},
                {"get_current_state", null}, {"prepare_apply_param", "{\"target\":8000,\"wallpaperId\":4}"}};
        for (String[] command : calls) {
            try (Cursor cursor = context.getContentResolver().query(call, null, command[0],
                    command[1] == null ? null : new String[] {command[1]}, null)) {
                cursor.moveToFirst();
                System.out.println("/call " + command[0] + ": " + cursor.getString(0));
            }
        }
    }

    /** W2 to W5: the wallpaper as the system starts it, then power save, volume and a new target. */
    private void launchWallpaper() {
        Context context = RuntimeEnvironment.getApplication();
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        System.out.println("level " + run.engine.currentIndex);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        run.play(3000);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 0);
        run.play(3000);
        Host.changeVolume(10);
        run.play(2000);
        BehaviorProvider2.saveApply(context, BehaviorProvider2.authority, "{\"target\":4000,\"modeId\":2}");
        ContentValues step = new ContentValues();
        step.put("step", 2500);
        context.getContentResolver().insert(Uri.parse("content://" + BehaviorProvider2.authority + "/integer/step/step/2500"), step);
        ContentValues target = new ContentValues();
        target.put("target", 6000);
        context.getContentResolver().insert(Uri.parse("content://" + BehaviorProvider2.authority + "/integer/target/target/6000"), target);
        run.play(3000);
        System.out.println("level " + run.engine.currentIndex);
        run.stop();
    }
}
