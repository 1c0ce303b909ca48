/*
 * Drives BehaviorSettingsActivity through ActivityController against the Host's theme store, its
 * theme service and BehaviorProvider2. The tests cover editing the step target, applying the
 * wallpaper, refused applies, deleting items, the step consent dialog, step data errors, and an
 * empty store. open adds one online item and two built-in items, starts the provider and launches
 * the screen. Host.play then lets queued work run, and clicks go through the real views and
 * dialogs. Results are checked through toasts, isFinishing, FlowerDataAdapter and
 * BehaviorProvider2.
 */
package com.vivo.livewallpaper.behavior.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bbk.theme.BehaviorInfoProvider;
import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavioriqoo.Host;
import com.vivo.livewallpaper.behavioriqoo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BehaviorSettingsActionsTest {
    private static final String AUTH = BehaviorProvider2.authority;
    private Context context;
    /**
     * Kept in a field so a test can pause and resume the current screen.
     */
    private ActivityController<? extends BehaviorSettingsActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Host.install();
        Host.installThemeService();
        // A state of 1 skips the step consent dialog; the consent test sets it to 0 to make the
        // dialog show.
        Settings.System.putInt(context.getContentResolver(), "behavior_step_dialog_state", 1);
    }

    /** The theme store holds the online item first, then the two built-in ones. */
    private BehaviorSettingsActivity open(int onlineItem) {
        Host.addThemeItem(onlineItem, "online", false);
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        return launch();
    }

    private BehaviorSettingsActivity launch() {
        // Each launch replaces controller, and Host.play(600) lets the screen finish loading
        // before the test touches it.
        controller = Host.launchSettings(null);
        BehaviorSettingsActivity activity = controller.get();
        Host.play(600);
        return activity;
    }

    private void moveTo(BehaviorSettingsActivity activity, int mode) {
        // Views are found by name at runtime; mode 2 clicks selector_item_thumb_1.
        activity.findViewById(context.getResources().getIdentifier("selector_item_thumb_" + (mode - 1), "id",
                context.getPackageName())).performClick();
        Host.play(600);
    }

    /** Lets the screen and the theme app's service work until the screen closes. */
    private static void untilFinished(BehaviorSettingsActivity activity) throws InterruptedException {
        // Gives up after 10 seconds without failing, so the caller's own assert decides whether
        // the screen closed.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Host.play(16);
            Thread.sleep(5);
        }
    }

    private String stepCount(BehaviorSettingsActivity activity) {
        return ((TextView) activity.findViewById(R.id.step_count)).getText().toString();
    }

    @Test
    public void targetEditInStepModes() {
        BehaviorSettingsActivity activity = open(7);
        moveTo(activity, 2);
        activity.findViewById(R.id.step_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Mode 2 offers four step targets, and the third is 8000, matching the provider's
        // targetOptions.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        assertEquals("8000", stepCount(activity));
        moveTo(activity, 3);
        activity.findViewById(R.id.step_count).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Mode 3 offers three choices, and the second is shown as "Intermediate".
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Intermediate", stepCount(activity));

        // another app sets the step target while the dialog shows; the screen takes it on resuming
        moveTo(activity, 2);
        activity.findViewById(R.id.step_edit).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause();
        ContentValues target = new ContentValues();
        target.put("target", 10000);
        context.getContentResolver().insert(Uri.parse("content://" + AUTH + "/integer/target/target/10000"), target);
        // On resume the screen rereads the 10000 target that another app wrote while it was
        // paused.
        controller.resume();
        assertEquals("10000", stepCount(activity));
        // The dialog that stayed open still applies its own choice, 6000, and then closes.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertEquals("6000", stepCount(activity));
    }

    @Test
    public void applySavesAndSetsTheWallpaper() throws Exception {
        BehaviorSettingsActivity activity = open(7);
        moveTo(activity, 2);
        activity.findViewById(R.id.step_edit).performClick();
        // Picks 6000 as the target, and after apply that value is stored under key "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ViewGroup) activity.findViewById(R.id.color_selector)).getChildAt(0).performClick();
        activity.findViewById(R.id.apply).performClick();
        untilFinished(activity);
        assertTrue(activity.isFinishing());
        // The screen closes only after the success toast, with the wallpaper set and mode 2,
        // wallpaper 1 and target 6000 saved.
        assertEquals(context.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertTrue(BehaviorUtils.isBehaviorWallpaperSet(context));
        assertEquals(2, BehaviorProvider2.getSelectedMode(context, AUTH));
        assertEquals(1, BehaviorProvider2.getSelectedWallpaperId(context, AUTH));
        assertEquals(6000, new JSONObject(BehaviorProvider2.getAllTargets(context, AUTH)).getInt("2"));
    }

    @Test
    public void applyChecksRefuse() {
        BehaviorSettingsActivity activity = open(7);
        // Setting the no_set_wallpaper restriction stops apply before anything else: the forbidden
        // toast shows and the screen stays open.
        shadowOf(context.getSystemService(UserManager.class)).setUserRestriction(Process.myUserHandle(),
                "no_set_wallpaper", true);
        activity.findViewById(R.id.apply).performClick();
        assertEquals(context.getString(R.string.wallpaper_setting_forbidden), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        shadowOf(context.getSystemService(UserManager.class)).setUserRestriction(Process.myUserHandle(),
                "no_set_wallpaper", false);
        // With the restriction lifted, the overridden version property makes apply fail: the fail
        // toast shows and no wallpaper is set.
        ShadowSystemProperties.override("ro.vivo.os.version", "12.0");
        activity.findViewById(R.id.apply).performClick();
        assertEquals(context.getString(R.string.set_wallpaper_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(BehaviorUtils.isBehaviorWallpaperSet(context));
    }

    @Test
    public void applyWhileOneIsRunningFails() {
        BehaviorSettingsActivity activity = open(7);
        // Marking an apply as already running makes a new apply fail; the screen then closes
        // without setting the wallpaper.
        activity.applyManager.applying = true;
        activity.findViewById(R.id.apply).performClick();
        Host.play(100);
        assertEquals(context.getString(R.string.set_wallpaper_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(BehaviorUtils.isBehaviorWallpaperSet(context));
    }

    @Test
    public void deleteAnItemNotInUse() {
        BehaviorSettingsActivity activity = open(7);
        activity.rightButton.performClick();
        // The first popup entry is delete, and confirming it removes online item 7 from both the
        // adapter and the theme store's metadata.
        activity.modePopup.performItemClick(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.play(50);
        assertEquals(context.getString(R.string.delete_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNull(FlowerDataAdapter.getInstance().getItem(7));
        assertEquals(2, FlowerDataAdapter.getInstance().getItemCount());
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://"
                + BehaviorInfoProvider.AUTHORITY + "/behaviorType_2/wallpaper_meta_data"), null, "2", null, null)) {
            cursor.moveToFirst();
            assertFalse(cursor.getString(0).contains("\"innerId\":7"));
        }
    }

    @Test
    public void theItemInUseGetsANoticeOnly() {
        BehaviorSettingsActivity activity = open(3);
        ContentValues selected = new ContentValues();
        selected.put("selected_wallpaper", 3);
        // Selecting item 3 through the provider makes it the wallpaper in use, so delete shows a
        // notice and removes nothing.
        context.getContentResolver().insert(Uri.parse("content://" + AUTH + "/integer/selected_wallpaper/selected_wallpaper/3"), selected);
        activity.rightButton.performClick();
        activity.modePopup.performItemClick(0);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.delete_dialog_description), shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.play(50);
        assertFalse(notice.isShowing());
        assertEquals(3, FlowerDataAdapter.getInstance().getItemCount());
    }

    @Test
    public void stepConsentRefuseFinishesAgreeIsKept() {
        Settings.System.putInt(context.getContentResolver(), "behavior_step_dialog_state", 0);
        BehaviorSettingsActivity activity = open(7);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Refusing consent closes the screen; the next launch shows the dialog again because the
        // setting is still 0.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.play(50);
        assertTrue(activity.isFinishing());

        activity = launch();
        consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.play(50);
        // Agreeing stores 1, so the third launch shows no new dialog and the latest dialog is
        // still this one.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "behavior_step_dialog_state", 0));
        launch();
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stepDataErrorsShowThePrompt() throws Exception {
        BehaviorSettingsActivity activity = open(7);
        // Codes -3, -4 and -7 must show the prompt, whose negative button closes the screen, while
        // -1 shows none and apply runs until the screen closes. Because every pass ends with the
        // screen closed, each pass after the first relaunches.
        for (int code : new int[] {-3, -4, -7, -1}) {
            if (code != -3) {
                activity = launch();
            }
            ShadowSystemProperties.override("debug.sport.today_step", String.valueOf(code));
            moveTo(activity, 2);
            activity.findViewById(R.id.apply).performClick();
            assertEquals("code " + code, code != -1, activity.promptDialog.isShowing());
            if (code == -1) {
                untilFinished(activity);
                assertTrue(activity.isFinishing());
            } else {
                activity.promptDialog.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                Host.play(50);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void noItemsOpenTheOnlineStore() {
        Host.startProvider();
        BehaviorSettingsActivity activity = launch();
        // With no items in the store, the screen starts the online store action and closes itself.
        assertEquals("com.vivo.action.theme.onlinebehavior", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
