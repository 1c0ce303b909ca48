/*
 * Drives the live wallpaper engine through Host in simulated time and checks what it did from two
 * sources: the engine's own fields and the lines it logs under the render engine's tag. setUp
 * starts the provider with two built-in energy items and music volume 6, then clears the log so
 * each test sees only its own draws. Tests change system settings or provider integers, advance
 * the run with play, and count log lines by prefix. Each test ends with stop so the engine is
 * destroyed before the next one.
 */
package com.vivo.livewallpaper.behavioriqoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.vivo.livewallpaper.behavior.settings.BehaviorProvider2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Host.install();
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        // music mode: 6 of 15 is level 2
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // Cleared after the setup work, so counts start from an empty log.
        ShadowLog.clear();
    }

    /**
     * Messages logged under the render engine's tag, in log order. count matches on a prefix
     * because the messages carry varying details after a fixed start.
     */
    private static List<String> draws() {
        List<String> draws = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoRenderEngine")) {
            draws.add(item.msg);
        }
        return draws;
    }

    private static int count(String prefix) {
        int n = 0;
        for (String draw : draws()) {
            if (draw.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Writes one integer through the provider's /integer/key/key/value path, with the same value
     * also in ContentValues. This is how stored settings reach a running engine in these tests.
     */
    private void insert(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        context.getContentResolver().insert(
                Uri.parse("content://" + BehaviorProvider2.authority + "/integer/" + key + "/" + key + "/" + value), values);
    }

    @Test
    public void entersFillsToLevelPausesAndReleases() {
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        // After 3000 ms, 68 enter-animation draws have been logged and the level is 2. The 56
        // progress frames start at item 1's first frame at index 0.
        assertEquals(68, count("draw enter animation"));
        assertEquals(2, run.engine.currentIndex);
        assertFalse(run.engine.progressAnimStarted);
        assertTrue(run.engine.progressStart[0].endsWith("mRes_image/energy1_0.webp"));
        assertEquals(56, run.engine.progressStart.length);
        assertTrue(count("draw blue background") > 28);
        // The exact init line fixes the texture count, the block and background sizes, and the
        // five y offsets.
        assertTrue(draws().contains("init 9 textures, block 0 100x100, background 16x16, yOffsets [648.0 881.0 1010.5 1184.0 1328.0]"));

        // Once the wallpaper is invisible, even an explicit requestRender must produce no draw
        // within 500 ms.
        run.engine.onVisibilityChanged(false);
        ShadowLog.clear();
        run.engine.requestRender();
        run.play(500);
        assertTrue(draws().isEmpty());

        run.stop();
        assertTrue(draws().contains("destroyEngine"));
        // After stop, both the enter animation and process animation 1 are null.
        assertNull(run.engine.renderer.engine.enterAnim);
        assertNull(run.engine.renderer.engine.processAnims[1]);
    }

    @Test
    public void powerSaveFadesToOrangeAndBack() {
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        run.play(200);
        // 200 ms into the fade, monsterAlpha is strictly between 0 and 1. After 2500 ms more it is
        // exactly 1.
        assertTrue(run.engine.renderer.monsterAlpha > 0.0f && run.engine.renderer.monsterAlpha < 1.0f);
        run.play(2500);
        assertEquals(1.0f, run.engine.renderer.monsterAlpha, 0.0f);
        assertTrue(count("draw fade to orange") > 10);
        assertTrue(count("draw orange background") > 28);
        // Index 28 holds item 2's first frame, while index 0 holds item 1's. It switches to the
        // orange file during power save and back afterwards.
        assertTrue(run.engine.progressStart[28].endsWith("energyorange2_0.webp"));

        Settings.System.putInt(context.getContentResolver(), "power_save_type", 0);
        run.play(2500);
        assertTrue(count("draw fade to blue") > 10);
        assertTrue(run.engine.progressStart[28].endsWith("energy2_0.webp"));
        assertTrue(draws().get(draws().size() - 1).startsWith("draw blue background"));
        run.stop();
    }

    @Test
    public void volumeChangeBouncesTheBlocks() {
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        // At volume 15 the blocks first rise by more than 10. After 1000 ms the fifth block is
        // below 0, and after 2500 ms all are within 0.01 of 0, with the level at its full 5.
        Host.changeVolume(15);
        run.play(200);
        for (float y : run.engine.renderer.energyTranY) {
            assertTrue("bounce up: " + y, y > 10.0f);
        }
        run.play(800);
        assertTrue(run.engine.renderer.energyTranY[4] < 0.0f);
        run.play(1500);
        for (float y : run.engine.renderer.energyTranY) {
            assertEquals(0.0f, y, 0.01f);
        }
        // music mode: full volume is the full level
        assertEquals(5, run.engine.currentIndex);
        run.stop();
    }

    @Test
    public void savedTargetAndWallpaperReachTheEngine() throws InterruptedException {
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        // Mode 2 with step 3000 and target 6000 gives level 2. Lowering the target to 4000 with
        // the same step gives level 3.
        insert("selected_mode", 2);
        insert("step", 3000);
        insert("target", 6000);
        run.play(2000);
        assertEquals(2, run.engine.currentIndex);
        insert("target", 4000);
        run.play(2000);
        assertEquals(3, run.engine.currentIndex);
        assertTrue(count("draw blue background") > 28);

        ShadowLog.clear();
        insert("selected_wallpaper", 3);
        // the engine loads the frames on its background thread
        long end = System.currentTimeMillis() + 10000;
        while (count("draw enter animation") < 68 && System.currentTimeMillis() < end) {
            run.play(16);
            Thread.sleep(5);
        }
        assertEquals(68, count("draw enter animation"));
        run.stop();
    }

    @Test
    public void anItemWhoseFramesAreMissingStillStarts() {
        // a built-in item that the resource package doesn't hold
        Host.addThemeItem(3, "energy", true);
        Host.startProvider();
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(500);
        assertTrue(draws().toString(), draws().contains("init 9 textures, block 0 0x0, background 0x0, yOffsets [648.0 881.0 1010.5 1184.0 1328.0]"));
        run.stop();
    }

    @Test
    public void levelRules() {
        // readLevel is called right after each insert, with no play. In mode 2, step 3999 of
        // target 8000 gives 2 and step 30000 gives 5. In mode 3, 10000 of 20001 gives 2. In mode 4
        // the level follows screen_brightness: 255 gives 5 and 100 gives 1.
        Host.WallpaperRun run = Host.startWallpaper();
        insert("selected_mode", 2);
        insert("target", 8000);
        insert("step", 3999);
        assertEquals(2, run.engine.readLevel());
        insert("step", 30000);
        assertEquals(5, run.engine.readLevel());
        insert("selected_mode", 3);
        insert("target", 20001);
        insert("step", 10000);
        assertEquals(2, run.engine.readLevel());
        insert("selected_mode", 4);
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", 255);
        assertEquals(5, run.engine.readLevel());
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", 100);
        assertEquals(1, run.engine.readLevel());
        run.stop();
    }

    @Test
    public void powerSaveAtStartPicksTheOrangeLook() {
        // Set before startWallpaper, so the engine logs setMonsterMode 2 and starts with orange
        // frames instead of fading to them.
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        assertTrue(draws().contains("setMonsterMode 2"));
        assertTrue(run.engine.progressStart[0].endsWith("energyorange1_0.webp"));
        assertTrue(count("draw orange background") > 28);
        run.stop();
    }
}
