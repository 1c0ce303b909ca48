/*
 * Robolectric tests that drive the wallpaper settings screen the way a user and the system would,
 * then check its text, visibility and preview fields. setUp prepares the host through Host: it
 * installs the resource package and the theme store, clears the app's singletons and registers the
 * theme service. open() fills the theme store, then starts the app's provider, then launches the
 * screen and lets 600 ms pass, and the tests need that order. Tests then click thumbs or colours,
 * tap views or change system settings, and let time pass with Host.play before they check the
 * result.
 */
package com.vivo.livewallpaper.behavior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.settings.ui.BehaviorTitleView;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavioriqoo.Host;
import com.vivo.livewallpaper.behavioriqoo.R;
import com.vivo.livewallpaper.behavioriqoo.search.search.SearchIndexableRaw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BehaviorSettingsActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Host.install();
        Host.installThemeService();
        // This is written before any screen starts, so every launch reads the same value of 1.
        Settings.System.putInt(context.getContentResolver(), "behavior_step_dialog_state", 1);
    }

    /**
     * Items must be in the theme store before startProvider, so the new provider sees them when it
     * starts. The launch with its extras comes after that.
     */
    private BehaviorSettingsActivity open(Bundle extras, int... items) {
        for (int item : items) {
            // Item 7 goes in as "online" with systemres 0, and every other id goes in as "energy"
            // with systemres 1.
            Host.addThemeItem(item, item == 7 ? "online" : "energy", item != 7);
        }
        Host.startProvider();
        ActivityController<com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity> controller =
                Host.launchSettings(extras);
        // play(600) runs 38 steps of 16 ms, which is 608 ms of looper time, so posted work and
        // animations finish before the checks.
        Host.play(600);
        return controller.get();
    }

    private BehaviorSettingsActivity open() {
        // The default store holds 7, 1 and 2 in that order, so the screen starts on 7 at preview
        // index 0.
        return open(null, 7, 1, 2);
    }

    /**
     * Mode n clicks the thumb whose id name ends in n - 1. For example, mode 3 resolves
     * "selector_item_thumb_2" by name at runtime.
     */
    private void moveTo(BehaviorSettingsActivity activity, int mode) {
        activity.findViewById(context.getResources().getIdentifier("selector_item_thumb_" + (mode - 1), "id",
                context.getPackageName())).performClick();
        Host.play(600);
    }

    /** The help tips that are in a window now. */
    private static int tipsShown(BehaviorSettingsActivity activity) {
        int shown = 0;
        // The window manager shadow lists each view added as a window, such as a popup. A window
        // counts once if it holds a tips_root.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(com.norrivio.R.id.tips_root) != null) {
                shown++;
            }
        }
        return shown;
    }

    private String text(BehaviorSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTitleCarouselColoursAndPreview() {
        BehaviorSettingsActivity activity = open();
        assertEquals("Behavior Wallpaper", activity.titleCenterView.getText().toString());
        assertEquals(context.getString(R.string.target_settings_description0), text(activity, R.id.description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply).getVisibility());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.color_selector)).getChildCount());
        assertEquals(0, activity.flowerList.getPreviewIndex());
        assertEquals(7, activity.previewId);
        assertEquals(View.VISIBLE, activity.rightButton.getVisibility());
        // assertSame checks identity, so the preview must use the exact frame array kept by
        // WallpaperFrameTable and not a copy.
        assertSame(WallpaperFrameTable.scanBlueFrames, activity.previewController.surfaceView.frames);
        assertTrue(activity.previewController.surfaceView.playing);
    }

    @Test
    public void modeCarouselUpdatesDescriptionTargetAndPreview() {
        BehaviorSettingsActivity activity = open();
        // The counter is read before the move, so exactly one change per mode switch can be
        // checked.
        int changes = activity.previewController.changeId;
        moveTo(activity, 2);
        assertEquals(2, activity.modeId);
        assertEquals(context.getString(R.string.target_settings_description1), text(activity, R.id.description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_edit_container).getVisibility());
        assertEquals("4000", text(activity, R.id.step_count));
        assertEquals(changes + 1, activity.previewController.changeId);
        moveTo(activity, 3);
        assertEquals("Beginner", text(activity, R.id.step_count));
        assertEquals(View.GONE, activity.findViewById(R.id.step_word).getVisibility());
        moveTo(activity, 4);
        assertEquals(context.getString(R.string.target_settings_description3), text(activity, R.id.description));
        // INVISIBLE rather than GONE, so in mode 4 the step editor keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.step_edit_container).getVisibility());
        assertEquals(3, activity.flowerList.getPreviewIndex());
    }

    @Test
    public void colourSelectionChangesThePreview() {
        BehaviorSettingsActivity activity = open();
        int changes = activity.previewController.changeId;
        ((ViewGroup) activity.findViewById(R.id.color_selector)).getChildAt(2).performClick();
        // Here the third colour, at child index 2, selects wallpaper 3.
        assertEquals(3, activity.wallpaperId);
        assertEquals(changes + 1, activity.previewController.changeId);
        assertEquals(View.VISIBLE, activity.previewController.previewView.getVisibility());
    }

    @Test
    public void helpTipShowsByItselfOnlyOnce() {
        BehaviorSettingsActivity activity = open();
        // Mode 1 shows no tip on its own.
        assertEquals(0, tipsShown(activity));
        moveTo(activity, 3);
        assertEquals(1, tipsShown(activity));
        assertTrue(BehaviorPreferences.hasShownVstepPop(context));
        // play(5000) runs 313 steps, about 5008 ms, which is long enough for the tip to close by
        // itself.
        Host.play(5000);
        assertEquals(0, tipsShown(activity));
        moveTo(activity, 2);
        // The flag saved at the first showing keeps the tip from coming back on a later visit to
        // mode 3.
        moveTo(activity, 3);
        assertEquals(0, tipsShown(activity));
    }

    @Test
    public void deskPreviewToggles() {
        BehaviorSettingsActivity activity = open();
        // Host.tap touches near the top left corner, so the container itself gets the tap and not
        // one of its children.
        Host.tap(activity.findViewById(R.id.selected_container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.desk_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.selected_container).getVisibility());
        assertFalse(activity.isStepEditVisible());
        Host.play(600);
        Host.tap(activity.findViewById(R.id.desk_view));
        assertEquals(View.GONE, activity.findViewById(R.id.desk_view).getVisibility());
        assertTrue(activity.isStepEditVisible());
    }

    @Test
    public void powerSaveSwapsThePreviewFrames() {
        BehaviorSettingsActivity activity = open();
        // A change to the system setting reaches the screen through the main looper, so time must
        // pass before the checks.
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        Host.play(100);
        assertTrue(activity.isMonsterOn);
        assertSame(WallpaperFrameTable.scanOrangeFrames, activity.previewController.surfaceView.frames);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 0);
        Host.play(100);
        assertSame(WallpaperFrameTable.scanBlueFrames, activity.previewController.surfaceView.frames);
    }

    @Test
    public void searchEntryOpensThisScreen() {
        List<SearchIndexableRaw> entries = com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity
                .searchIndexProvider.getRawDataToIndex(context, true);
        assertEquals(1, entries.size());
        SearchIndexableRaw entry = entries.get(0);
        assertEquals("Behavior Wallpaper", entry.title);
        // Resolving the entry's action in the entry's package must land on the entry's class. This
        // ties the search entry to the manifest's declaration.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(
                new Intent(entry.intentAction).setPackage(entry.intentTargetPackage), 0);
        assertEquals(entry.className, resolved.activityInfo.name);
    }

    @Test
    public void backFinishes() {
        BehaviorSettingsActivity activity = open();
        ((BehaviorTitleView) activity.findViewById(R.id.behavior_settings_title)).getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasChooseTheItem() {
        Bundle extras = new Bundle();
        extras.putString("requester", "itheme");
        extras.putInt("innerId", 2);
        // A request naming item 2 that is in the store selects it, and the right button is hidden
        // for this requester.
        BehaviorSettingsActivity activity = open(extras, 7, 1, 2);
        assertEquals(2, activity.previewId);
        assertEquals(View.GONE, activity.rightButton.getVisibility());
    }

    @Test
    public void missingExtraItemFallsBackToTheFirst() {
        Bundle extras = new Bundle();
        extras.putString("requester", "itheme_online");
        extras.putInt("innerId", 99);
        // Item 99 is not among 7, 1 and 2, so the screen falls back to the first item in the
        // store, 7.
        BehaviorSettingsActivity activity = open(extras, 7, 1, 2);
        assertEquals(7, activity.previewId);
    }
}
