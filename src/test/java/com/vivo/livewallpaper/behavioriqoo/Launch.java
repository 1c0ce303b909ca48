/*
 * Runs one part of the app inside Robolectric, chosen by the launch system property, and prints
 * what it observes to stdout instead of asserting. launch() calls Host.install() first and then a
 * single launcher: the application and its AppConfig, the provider's stored state and /call
 * commands, the wallpaper engine through power-save, volume and target changes, the settings
 * screen clicked through its modes and dialogs, or the embedded AI SDK with its requests, images,
 * location, HTTP and scene calls. Each launcher alternates a change with Host.play or Host.until
 * and only then reads state, so the order of its steps matters.
 */
package com.vivo.livewallpaper.behavioriqoo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.DomainHelper;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.BaseConverter;
import com.vivo.aisdk.base.request.ExampleRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.GeoUtils;
import com.vivo.aisdk.locate.LocateTask;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.scenesys.SceneFrame;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.receiver.StaticSceneReceiver;
import com.vivo.aisdk.scenesys.service.SceneIpcConnListener;
import com.vivo.aisdk.service.ExampleConnection;
import com.vivo.aiengine.SceneEngineService;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.AuthUtils;
import com.vivo.aisdk.support.ImageUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;
import com.vivo.livewallpaper.behavior.settings.BehaviorProvider2;
import com.vivo.livewallpaper.behavior.util.AppConfig;
import com.vivo.livewallpaper.behavioriqoo.settings.BehaviorSettingsActivity;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.io.FileOutputStream;
import org.junit.runner.RunWith;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one component of the app in Robolectric, Android's host here, the way Android does:
 * mvn -q test -Dtest=Launch -Dlaunch=NAME. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    static {
        // Robolectric echoes every Log call made by the app and the SDK to this stream; the static
        // block sets it once for the class.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() throws Exception {
        // Without -Dlaunch the application branch runs; an unknown value reaches the default
        // branch and fails the test with IllegalArgumentException.
        String name = System.getProperty("launch", "app");
        // Called before the switch, so every launcher starts from the state Host.install sets up.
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
            case "settings":
                launchSettings();
                break;
            case "aisdk":
                launchAisdk();
                break;
            default:
                throw new IllegalArgumentException("unknown component: " + name);
        }
    }

    /** The host has created WallpaperApplication and run its onCreate. */
    private void launchApp() {
        // Nothing is started here. The printed context and userId are whatever the application's
        // onCreate left in the AppConfig singleton.
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.getInstance();
        System.out.println("application: " + app.getClass().getName()
                + ", AppConfig.context: " + config.context + ", AppConfig.userId: " + config.userId);
    }

    /** The provider started with the theme store holding the two built-in items. */
    private void launchProvider() {
        Context context = RuntimeEnvironment.getApplication();
        String auth = BehaviorProvider2.authority;
        // Items 1 and 2 are added before Host.startProvider, so they are already present when the
        // provider starts.
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        // One JSON string carries target 6000, mode 2 and wallpaper 3. The three getters then read
        // each field back on its own, so the printout shows which fields were stored.
        BehaviorProvider2.saveApply(context, auth, "{\"target\":6000,\"modeId\":2,\"wallpaperId\":3}");
        System.out.println("selected_wallpaper: " + BehaviorProvider2.getSelectedWallpaperId(context, auth)
                + ", selected_mode: " + BehaviorProvider2.getSelectedMode(context, auth)
                + ", all_target: " + BehaviorProvider2.getAllTargets(context, auth));
        // The /call path takes the command name as the selection and its optional JSON argument as
        // the only selection arg. The answer is the first column of the cursor's first row.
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

    /** The wallpaper as the system starts it, then power save, volume and a new target. */
    private void launchWallpaper() {
        // Music volume 6 is set before the wallpaper starts. This matches
        // LiveWallpaperServiceTest, where 6 of 15 gives level 2 after the first 3000 ms.
        Context context = RuntimeEnvironment.getApplication();
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        // The returned run exposes its engine's fields directly. play advances it by the given
        // milliseconds, and each change below is followed by a play so the engine can react before
        // the next change.
        Host.WallpaperRun run = Host.startWallpaper();
        run.play(3000);
        System.out.println("level " + run.engine.currentIndex);
        // 5 and then 0 drive the fade to the orange look and back that
        // powerSaveFadesToOrangeAndBack asserts. Each value gets 3000 ms, more than the 2500 ms
        // that test allows for a complete fade.
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        run.play(3000);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 0);
        run.play(3000);
        // The volume test sees the block bounce settle within 2500 ms. The 2000 ms here covers
        // most of it before the target changes.
        Host.changeVolume(10);
        run.play(2000);
        // The target is written twice: 4000 through saveApply's JSON, then 6000 by insert. The
        // step insert comes before the target insert, the same order that
        // savedTargetAndWallpaperReachTheEngine uses.
        BehaviorProvider2.saveApply(context, BehaviorProvider2.authority, "{\"target\":4000,\"modeId\":2}");
        ContentValues step = new ContentValues();
        step.put("step", 2500);
        // The value travels both in the /integer/key/key/value path and in the ContentValues, and
        // the two carry the same number.
        context.getContentResolver().insert(Uri.parse("content://" + BehaviorProvider2.authority + "/integer/step/step/2500"), step);
        ContentValues target = new ContentValues();
        target.put("target", 6000);
        context.getContentResolver().insert(Uri.parse("content://" + BehaviorProvider2.authority + "/integer/target/target/6000"), target);
        run.play(3000);
        System.out.println("level " + run.engine.currentIndex);
        // The test class checks that stop destroys the engine and releases its enter and process
        // animations.
        run.stop();
    }

    /** The settings screen as the system launches it, used as a person would. */
    private void launchSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Item 7 is the non-built-in online item (false). It is added ahead of the two built-in
        // energy items and is the one the delete step later removes because it is not in use.
        Host.addThemeItem(7, "online", false);
        Host.addThemeItem(1, "energy", true);
        Host.addThemeItem(2, "energy", true);
        Host.startProvider();
        Host.installThemeService();
        // The controller is kept so this first activity can be paused, stopped and destroyed
        // before the later launches.
        ActivityController<BehaviorSettingsActivity> controller = Host.launchSettings(null);
        BehaviorSettingsActivity activity = controller.get();
        Host.play(500);
        // The latest dialog must be the consent prompt. Its positive button is clicked before any
        // view of the screen is used.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("consent dialog showing: " + (consent != null && consent.isShowing()));
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.play(1000);
        // The file name is relative to the working directory's target folder.
        screenshot(activity, "settings.png");
        TextView description = activity.findViewById(R.id.description);
        // The printout counts modes from 1. selectMode turns mode n into the view id
        // selector_item_thumb_(n-1), so mode 1 is thumb 0.
        for (int mode = 0; mode < 4; mode++) {
            selectMode(activity, mode + 1);
            System.out.println("mode " + (mode + 1) + ": " + description.getText());
        }
        screenshot(activity, "settings-mode4.png");
        ViewGroup colors = activity.findViewById(R.id.color_selector);
        // Clicks the third child, index 2, of the colour selector, so the selector needs at least
        // three children.
        colors.getChildAt(2).performClick();
        Host.play(600);
        // The desk_view visibility printed below is the result of this tap on selected_container.
        // Tapping desk_view afterwards follows on from it.
        Host.tap(activity.findViewById(R.id.selected_container));
        Host.play(600);
        System.out.println("desk preview shown: " + (activity.findViewById(R.id.desk_view).getVisibility() == View.VISIBLE));
        Host.tap(activity.findViewById(R.id.desk_view));
        Host.play(600);
        // Power save is switched on and off while the screen is open, with 600 ms after each
        // change so the screen can respond.
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 5);
        Host.play(600);
        Settings.System.putInt(context.getContentResolver(), "power_save_type", 0);
        Host.play(600);
        // Reads the settings-search entries the activity publishes, passing true, and prints only
        // the first entry's class name.
        System.out.println("search entry: " + BehaviorSettingsActivity.searchIndexProvider.getRawDataToIndex(context, true).get(0).className);
        // the target of each step mode
        selectMode(activity, 2);
        activity.findViewById(R.id.step_edit).performClick();
        // clickOnItem picks a list position: 2 for mode 2 and 1 for mode 3. Each choice is read
        // back from step_count.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        System.out.println("mode 2 target: " + ((TextView) activity.findViewById(R.id.step_count)).getText());
        selectMode(activity, 3);
        activity.findViewById(R.id.step_edit).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        System.out.println("mode 3 target: " + ((TextView) activity.findViewById(R.id.step_count)).getText());
        // delete the online item, which is not in use
        ((com.vivo.livewallpaper.behavior.settings.ui.BehaviorTitleView) activity.findViewById(R.id.behavior_settings_title))
                .getRightButton().performClick();
        ((ListPopupWindow) ShadowListPopupWindow.getLatestListPopupWindow()).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.play(100);
        System.out.println("after delete: " + ShadowToast.getTextOfLatestToast() + ", items left: "
                + FlowerDataAdapter.getInstance().getItemCount());
        // apply in mode 2 while the health app answers an error code
        selectMode(activity, 2);
        // Set before the apply click, so the step count that apply reads is this override.
        ShadowSystemProperties.override("debug.sport.today_step", "-7");
        activity.findViewById(R.id.apply).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("step prompt showing: " + prompt.isShowing());
        // Waits until the latest toast no longer starts with the text left by the delete step.
        // That is at most 500 rounds, up to 8000 ms of host time and about 2.5 s of real sleep,
        // which gives work on other threads time to post its toast.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast().startsWith("Wallpaper deleted"); i++) {
            Host.play(16);
            Thread.sleep(5);
        }
        System.out.println("apply: " + ShadowToast.getTextOfLatestToast() + ", live wallpaper set: "
                + WallpaperManager.getInstance(context).getWallpaperInfo().getComponent().getClassName());
        // The printout after this click checks whether cancelling the step prompt finishes the
        // activity.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.play(100);
        System.out.println("finished after the prompt's cancel: " + activity.isFinishing());
        // Tears down the first activity before a fresh one is launched for the back test.
        controller.pause().stop().destroy();
        // back
        activity = Host.launchSettings(null).get();
        Host.play(600);
        activity.onBackPressed();
        System.out.println("finished after back: " + activity.isFinishing());
        // an empty list opens the online store
        context.getContentResolver().delete(Host.THEME_ITEMS, null, null);
        activity = Host.launchSettings(null).get();
        System.out.println("empty list opens: " + shadowOf(activity).getNextStartedActivity().getAction()
                + ", finished: " + activity.isFinishing());
    }

    /** The AI SDK's example, as an app that embeds it would run it. */
    private void launchAisdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger initResult = new AtomicInteger();
        try {
            // Built without context(), init is expected to throw IllegalArgumentException, whose
            // message is printed. Any other exception fails the run.
            new AISdkManager.Builder().userId("user").appId("app").init();
        } catch (IllegalArgumentException e) {
            System.out.println("init without a context: " + e.getMessage());
        }
        // The callback stores the init result code, and Host.until polls until it is non-zero, so
        // the reads below happen only after init has answered.
        new AISdkManager.Builder().context(app).userId("user").appId("app").application(app)
                .logValue(AISdkConstant.LogValue.VERBOSE)
                .callback((code, type, stat, params) -> initResult.set(code)).init();
        Host.until(() -> initResult.get() != 0);
        System.out.println("init result: " + initResult.get() + ", useCV: " + AISdkManager.useCV()
                + ", token: " + AuthUtils.getToken("access-key"));
        // requests: a result, a timeout, a cancel
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        AISdkApiCallback print = (code, type, stat, params) -> answers.add(code + " " + Arrays.toString(params));
        // The same callback serves a 5000 ms request with a JSON body, a 300 ms request with no
        // body, and one cancelled before start. The wait ends at two answers, so the cancelled one
        // is not counted on to answer.
        new ExampleRequest.Builder(1, print, 5000, "{\"text\":\"hello\"}", 0).build().start();
        new ExampleRequest.Builder(1, print, 300, null, 0).build().start();
        ExampleRequest cancelled = new ExampleRequest.Builder(1, print, 300, "{}", 0).build();
        cancelled.setCancel();
        cancelled.start();
        Host.until(() -> answers.size() >= 2);
        System.out.println("requests: " + answers);
        // images
        Bitmap image = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // rotateBitmap gets a mutable copy, which leaves the 1200x800 original for the compress
        // calls; a 90-degree turn should print 800x1200. compress is also handed null to show what
        // it returns for no image.
        Bitmap rotated = ImageUtils.rotateBitmap(image.copy(Bitmap.Config.ARGB_8888, true), 90);
        System.out.println("image: rotated " + rotated.getWidth() + "x" + rotated.getHeight() + ", compressed to "
                + ImageUtils.compress(image, 600, 600, 80, 0, true) + ", no image: "
                + ImageUtils.compress((Bitmap) null, 600, 600, 80, 0, true));
        // location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHolder.getInstance().init();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(FbeCompat.getGlobalContext().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        AtomicReference<Location> located = new AtomicReference<>();
        // located::set receives the fix, and the wait ends on the first non-null location.
        new LocateTask().startLocate(located::set);
        Host.until(() -> located.get() != null);
        System.out.println("located: " + located.get().getLatitude() + "," + located.get().getLongitude()
                + ", Beijing to Shanghai: " + (int) (GeoUtils.getDistance(116.40, 39.90, 121.47, 31.23) / 1000) + " km");
        // config
        ConfigManager.getInstance().updateNlpOrder("3;1;2");
        System.out.println("config: nlp order " + ConfigManager.getInstance().getOrderList());
        // analytics
        DataTracker.getInstance().init(app, "15000", "1.5.0.0");
        Map<String, String> event = new HashMap<>();
        event.put("apiType", "1");
        DataTrackerHelper.trackApiRequestEvent(event);
        // a remote connection
        PackageManager.getInstance().init();
        // The shadow package manager is told that a service with the remote action's intent filter
        // exists in the remote package. Binding that intent is then answered with a bare Binder,
        // so a bind succeeds with no other process.
        ComponentName remote = new ComponentName(ExampleConnection.REMOTE_PACKAGE, "com.example.remote.RemoteService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(remote);
        shadowOf(app.getPackageManager()).addIntentFilterForService(remote, new IntentFilter(ExampleConnection.REMOTE_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ExampleConnection.REMOTE_ACTION).setPackage(ExampleConnection.REMOTE_PACKAGE), remote, new Binder());
        ExampleConnection connection = new ExampleConnection();
        connection.init(app, ExampleConnection.REMOTE_PACKAGE, ExampleConnection.REMOTE_ACTION);
        // call is made before bindService, and the invoked list printed afterwards shows whether
        // the queued call was replayed once the connection exists.
        connection.call("hello remote");
        connection.bindService();
        Host.until(() -> !connection.invoked.isEmpty());
        System.out.println("connection: replayed " + connection.invoked);
        // the cloud calls, against a server on this machine that the setting names
        try (MockWebServer server = new MockWebServer()) {
            // Binds to loopback on a free port (0). The domain property points at this server
            // before DomainHelper.init, so getDomain returns it.
            server.start(InetAddress.getLoopbackAddress(), 0);
            ShadowSystemProperties.override("persist.aisdk.domain", server.getHostName() + ":" + server.getPort());
            DomainHelper.getInstance().init(app, false);
            // Responses are served in queue order. The GET gets code 0 with data sunny, and the
            // POST gets code 20000, which is expected to surface as IllegalUseException.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"sunny\"}"));
            server.enqueue(new MockResponse().setBody("{\"code\":20000}"));
            // Returns the data field of the JSON answer, so the GET prints sunny.
            BaseConverter<String> data = new BaseConverter<String>() {
                @Override
                protected String doConvert(JSONObject json) {
                    return json.optString("data");
                }
            };
            System.out.println("http get: " + AIHttpClient.get().url(DomainHelper.getInstance().getDomain() + "/weather")
                    .params(Collections.singletonMap("city", "Shenzhen")).execute(data)
                    + " (sent " + server.takeRequest().getPath() + ")");
            try {
                AIHttpClient.post().url(DomainHelper.getInstance().getDomain() + "/weather")
                        .params(Collections.singletonMap("city", "")).execute(data);
            } catch (IllegalUseException e) {
                System.out.println("http post refused by the server: " + e.getMessage());
            }
        }
        // Runs before AISdkManager.destroy because it works through the SDK's scene frame.
        launchScene(app);
        AISdkManager.destroy();
    }

    /** The app's receiver of pulled-up scene events. */
    public static final class PullUpReceiver extends StaticSceneReceiver {
        @Override
        protected void onNotifyEvent(Context context, int event, JSONObject data) {
            System.out.println("pulled up by event " + event + ": " + data);
        }
    }

    /** The scene module, started as init would after the licence check, asked through SceneFrame. */
    private void launchScene(Application app) throws Exception {
        // the facts are of a user in Shenzhen
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // FACTS is a static shared by the scene engine, so values written here are what every
        // later query in this process is answered from.
        Host.installSceneEngine(true);
        SceneEngineService.Facts facts = SceneEngineService.FACTS;
        // home and office hold latitude, longitude and a third value. The current location is
        // about 75 m from home and about 11 km from office.
        facts.home = new double[] {22.54, 114.06, 200};
        facts.office = new double[] {22.53, 113.95, 300};
        facts.location = new double[] {22.5405, 114.0605};
        facts.wakeTimes.put(Calendar.MONDAY, "07:10");
        facts.sleepTimes.put(Calendar.MONDAY, "23:20");
        // Launches are package and time pairs: chat one and two hours ago, music two hours ago.
        // With topN 2, both packages can appear in the prediction.
        facts.launches.add(new Object[] {"com.example.chat", System.currentTimeMillis() - 3600000L});
        facts.launches.add(new Object[] {"com.example.chat", System.currentTimeMillis() - 7200000L});
        facts.launches.add(new Object[] {"com.example.music", System.currentTimeMillis() - 7200000L});
        facts.intentions.put(5, new JSONObject().put("goal", "run"));
        // initFrame comes before useSceneSys, whose result is cast to SceneFrame.
        RouterManager.getInstance().initFrame("scenesys/");
        SceneFrame frame = (SceneFrame) AISdkManager.useSceneSys();
        frame.addIpcConnListener(new SceneIpcConnListener() {
            @Override
            public void onServiceConnected(String pkg) {
                System.out.println("scene engine connected: " + pkg);
            }

            @Override
            public void onServiceDisconnected(String pkg) {
                System.out.println("scene engine disconnected: " + pkg);
            }
        });
        // Polls until isInCarMode answers with result code 200. The synchronous queries below run
        // only after that answer.
        Host.until(() -> frame.isInCarMode().getResultCode() == 200);
        Map<String, Object> top = new HashMap<>();
        top.put("topN", 2);
        System.out.println("app predict: " + frame.getAppPredictInfo(top).getPkgList());
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which still fits in an int.
        System.out.println("app usage (24 h): " + frame.getAppUsageInfo(24 * 3600 * 1000).getAppUsageList().size() + " apps");
        System.out.println("car mode: " + frame.isInCarMode().value() + ", home: " + frame.getHomeInfo().getLat() + ","
                + frame.getHomeInfo().getLng() + ", at home: " + frame.isAtHome().value() + ", at office: " + frame.isAtOffice().value());
        System.out.println("Monday: wake " + frame.predictWakeTime(Calendar.MONDAY).getTime() + ", sleep "
                + frame.predictSleepTime(Calendar.MONDAY).getTime() + "; sunrise " + frame.getSunriseTime(0).getTime()
                + ", sunset " + frame.getSunsetTime(0).getTime() + " (" + TimeZone.getDefault().getID() + ")");
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        // A Calendar result prints as date and time through %tF %<tR. Anything else prints as
        // String.valueOf of the first param.
        AISdkApiCallback print = (code, type, stat, params) -> answers.add(code + " " + (params[0] instanceof Calendar
                ? String.format("%tF %<tR", (Calendar) params[0]) : String.valueOf(params[0])));
        frame.getWakeTime(2026, Calendar.DECEMBER, 14, print, 5000);
        frame.requestIntentionData(5, print, 5000);
        // This second intention request is cancelled as soon as it is made. The wait for two
        // answers counts the wake-time request and the first intention request.
        frame.requestIntentionData(5, print, 5000).setCancel();
        Host.until(() -> answers.size() >= 2);
        System.out.println("async: " + answers);
        System.out.println("sync 1|5|1: " + frame.syncRequest("1|5|1", null));
        // Pulled-up events for this package's notify action reach PullUpReceiver, separate from
        // the observer registered below.
        app.registerReceiver(new PullUpReceiver(), new IntentFilter(app.getPackageName() + ".action.AIE_NOTIFY_SCENE"));
        SceneEventObserver observer = new SceneEventObserver() {
            @Override
            public void onNotify(int event, JSONObject data) {
                System.out.println("event " + event + ": " + data);
            }
        };
        System.out.println("register event 3: " + frame.registerEvent(3, true, "{}", observer));
        Host.play(300);
        // Event 3 fires once while the observer is registered and again, with place office, after
        // unregisterEvent, so only the first is expected at the observer. The real sleeps give
        // delivery on other threads time before Host.play runs the main looper.
        SceneEngineService.fireEvent(3, new JSONObject().put("place", "home"));
        Host.play(300);
        Thread.sleep(200);
        Host.play(300);
        frame.unregisterEvent(3, observer);
        SceneEngineService.fireEvent(3, new JSONObject().put("place", "office"));
        Thread.sleep(200);
        Host.play(300);
    }

    /**
     * Looks the thumb id up by name at run time, because the id is built from the 1-based mode
     * minus one.
     */
    private static void selectMode(Activity activity, int mode) {
        activity.findViewById(activity.getResources().getIdentifier("selector_item_thumb_" + (mode - 1), "id",
                activity.getPackageName())).performClick();
        // Each selection gets 600 ms of Host.play before the caller reads the screen.
        Host.play(600);
    }

    /**
     * Draws the decor view at its current size, so it has to follow a layout pass; createBitmap
     * throws if either size is 0. The class's native graphics mode is what gives the drawing real
     * pixels.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
