package com.vivo.livewallpaper.behavioriqoo;

import android.app.Application;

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
}
