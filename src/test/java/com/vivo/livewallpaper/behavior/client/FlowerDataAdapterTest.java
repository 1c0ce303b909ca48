/*
 * Tests FlowerDataAdapter, a singleton whose item list is filled either from the theme store's
 * provider or, when the user is locked, from built-in items. Syncing also fills
 * WallpaperFrameTable's static frame-path arrays from the chosen item's resource directory. setUp
 * calls Host.install before every test, and Host.addThemeItem puts entries in the store before a
 * sync. The tests cover a normal sync, a locked sync, removal, and a store whose answer cannot be
 * parsed.
 */
package com.vivo.livewallpaper.behavior.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.UserManager;

import com.bbk.theme.BehaviorInfoProvider;
import com.vivo.livewallpaper.behavior.settings.WallpaperFrameTable;
import com.vivo.livewallpaper.behavioriqoo.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FlowerDataAdapterTest {
    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void syncFromThemeStore() {
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(7, "online", false);
        FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();
        // The item list is only filled by a sync; before it the adapter knows nothing about the
        // two items just added.
        adapter.syncRemoteWallpaperList();

        assertEquals(2, adapter.getItemCount());
        assertEquals("online", adapter.getItem(7).resName);
        // Item ids 1 and 7 were added in that order, and 1 is reported as the first item id.
        assertEquals(1, adapter.getFirstItemId());
        // The expected path contains item 7's id, so the frame tables point into the online item's
        // directory rather than the built-in item's.
        String online = "/data/bbkcore/bbkthemeres/behavior/0/2/7/behavior/mRes_image/";
        assertEquals(online + "enteranim_67.webp", WallpaperFrameTable.frameNames[67]);
        // These indexes fix how the resource file names are laid out across each table's slots;
        // for example slot 28 of energyBlueFrames holds energy2_0.
        assertEquals(online + "energy2_0.webp", WallpaperFrameTable.energyBlueFrames[28]);
        assertEquals(online + "scanorange_104.png", WallpaperFrameTable.scanOrangeFrames[104]);
        assertEquals(online + "linkblue_50.webp", WallpaperFrameTable.linkBlueFrames[50]);

        // The frame path is built from the item's animDir, and decoding it must give a non-null
        // bitmap.
        Bitmap frame = adapter.loadBitmap(adapter.getItem(1).animDir + "energy1_0.webp");
        assertNotNull(frame);
    }

    @Test
    public void lockedSyncTakesBuiltInItems() {
        // With the user locked, syncLocalWallpaperList is expected to use the two built-in items.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).setUserUnlocked(false);
        FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();
        adapter.syncLocalWallpaperList();

        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getItem(2).systemRes);
        // Built-in items take their frame paths from /assets instead of the theme store directory.
        assertEquals("/assets/behavior/2/2/behavior/mRes_image/enteranim_0.webp", WallpaperFrameTable.frameNames[0]);
        // A locked sync must also leave this video file on disk.
        assertTrue(new File("/data/bbkcore/behaviorwallpaper/2/video_1.mp4").isFile());
    }

    @Test
    public void removeItemDeletesFromThemeStore() {
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();
        adapter.syncRemoteWallpaperList();
        // removeItem also deletes the entry from the theme store. That is why a fresh sync
        // afterwards finds only item 2, which then becomes the first id.
        adapter.removeItem(1);

        assertEquals(1, adapter.getItemCount());
        adapter.syncRemoteWallpaperList();
        assertEquals(2, adapter.getFirstItemId());
    }

    /** A theme store whose answer is not JSON. */
    public static class BrokenThemeStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"COLUM_NNAME"});
            cursor.addRow(new Object[] {"{\"data\": [{\"behaviorType\": 2, \"list\": "});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void unparsableMetadataLeavesListEmpty() {
        // Registered under the theme store's authority, so the adapter's query reaches this
        // provider.
        Robolectric.setupContentProvider(BrokenThemeStore.class, BehaviorInfoProvider.AUTHORITY);
        FlowerDataAdapter adapter = FlowerDataAdapter.getInstance();
        adapter.syncRemoteWallpaperList();
        assertEquals(0, adapter.getItemCount());
        // When parsing fails the list is empty, and getFirstItemId gives -1 for an empty list.
        assertEquals(-1, adapter.getFirstItemId());
    }
}
