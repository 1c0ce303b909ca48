/*
 * Checks that Robolectric's application is a WallpaperApplication and that its onCreate filled
 * AppConfig. The stored context must be the application's base context, getAppContext must return
 * that same object, and userId must be the current user.
 */
package com.vivo.livewallpaper.behavioriqoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.UserHandle;

import com.vivo.livewallpaper.behavior.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperApplicationTest {
    @Test
    public void onCreateFillsAppConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WallpaperApplication);
        AppConfig config = AppConfig.getInstance();
        // assertSame compares identity, so a wrapper or any other context with equal content would
        // fail.
        assertSame(app.getBaseContext(), config.context);
        assertSame(config.context, WallpaperApplication.getAppContext());
        assertEquals(UserHandle.myUserId(), config.userId);
    }
}
