/*
 * Runs the AI SDK's core pieces under Robolectric, with one new application for each test. The
 * tests cover initialisation and licence checking, the answer, timeout and cancel paths of a
 * request, image helpers, location, stored config, analytics tracking, moving preferences for
 * direct boot, package broadcasts with a connection that binds again, and client tracking in a
 * service. setUp clears the SDK's cached global context by reflection and then sets it up again,
 * so each test works against its own application. Asynchronous results are awaited with Host.until
 * or Host.play before any assertion, and they are gathered in atomics or synchronized lists
 * because the callbacks are not assumed to run on the test thread.
 */
package com.vivo.aisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.aisdk.base.request.ExampleRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.GeoUtils;
import com.vivo.aisdk.locate.LocateTask;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.service.AbsService;
import com.vivo.aisdk.service.ExampleConnection;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.AuthUtils;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.livewallpaper.behavioriqoo.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AISdkCoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the SDK keeps the first context it is given; each test has a new application
        Field global = FbeCompat.class.getDeclaredField("sGlobalContext");
        // The field is private and static, so reflection has to open it, and it is cleared through
        // a null receiver.
        global.setAccessible(true);
        global.set(null, null);
        // The reset must come first. The application given here is then the one that later
        // FbeCompat.getGlobalContext calls return, and the location test depends on that.
        FbeCompat.appInit(app);
    }

    /**
     * Gathers the message text of every entry the log shadow has captured under the tag, in the
     * order it captured them.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initChecksArgumentsAndStopsAtTheLicence() {
        // A builder that has no context must throw IllegalArgumentException from init. If control
        // reaches fail, that argument check did not run.
        try {
            new AISdkManager.Builder().userId("user").appId("app").init();
            fail("a missing context is refused");
        } catch (IllegalArgumentException expected) {
        }
        // The callback stores its type argument. Zero means nothing has arrived yet, so the wait
        // below ends at the first callback.
        final AtomicInteger result = new AtomicInteger();
        new AISdkManager.Builder().context(app).userId("user").appId("app").application(app)
                .callback(new AISdkApiCallback() {
                    @Override
                    public void onAiResult(int type, int code, com.vivo.aisdk.model.ApiStat stat, Object... params) {
                        result.set(type);
                    }
                }).init();
        assertTrue(Host.until(() -> result.get() != 0));
        // The expected first result is VERIFY_ERROR, which means init stops at licence
        // verification in this environment.
        assertEquals(AISdkConstant.ResultCode.VERIFY_ERROR, result.get());
        assertNotNull(AISdkManager.getInstance());
        // After the failed verification the manager instance exists, but neither useCV nor useNLP
        // gives anything back, and the auth helpers return false or null.
        assertNull(AISdkManager.useCV());
        assertNull(AISdkManager.useNLP());
        assertFalse(AuthUtils.verifySdk(app));
        assertNull(AuthUtils.getToken("access-key"));
        assertNull(AuthUtils.getContentToken(new byte[] {1, 2, 3}));
        AISdkManager.destroy();
    }

    /** Collects what a request answers. */
    private static final class Answers implements AISdkApiCallback {
        /**
         * These are synchronized lists because a callback may add to them while the test thread
         * reads. codes holds the callback's type argument, not its code argument.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        final List<Object> payloads = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onAiResult(int type, int code, com.vivo.aisdk.model.ApiStat stat, Object... params) {
            codes.add(type);
            // Only the first extra parameter is kept, and null is stored when there is none, so
            // codes and payloads stay aligned index by index.
            payloads.add(params.length > 0 ? params[0] : null);
        }
    }

    @Test
    public void requestsAnswerTimeOutAndCancel() throws Exception {
        Answers answered = new Answers();
        // The request has API type 7, a 5000 ms timeout, a JSON answer and no work delay, so the
        // answer should arrive long before the timeout.
        ExampleRequest request = new ExampleRequest.Builder(7, answered, 5000, "{\"text\":\"hi\"}", 0).build();
        request.start();
        assertTrue(Host.until(() -> !answered.codes.isEmpty()));
        // The success type expected is 200. The payload keeps the answer's text and also carries
        // this request's id, which the answer string did not contain.
        assertEquals(200, (int) answered.codes.get(0));
        JSONObject answer = new JSONObject((String) answered.payloads.get(0));
        assertEquals("hi", answer.getString("text"));
        assertEquals(request.getRequestId(), answer.getString("requestId"));

        Answers silent = new Answers();
        // A null answer makes doWork return without reporting anything, so only the 300 ms timeout
        // can end this request.
        new ExampleRequest.Builder(7, silent, 300, null, 0).build().start();
        assertTrue(Host.until(() -> !silent.codes.isEmpty()));
        assertEquals(AISdkConstant.ResultCode.SDK_ERROR_TIMEOUT, (int) silent.codes.get(0));

        Answers cancelled = new Answers();
        ExampleRequest cancel = new ExampleRequest.Builder(7, cancelled, 300, "{}", 0).build();
        final AtomicInteger finished = new AtomicInteger();
        cancel.setFinishListener(r -> finished.incrementAndGet());
        // The request is cancelled before it starts. Across 600 ms of played time nothing may
        // reach the callback, yet the finish listener must run exactly once.
        cancel.setCancel();
        cancel.start();
        Host.play(600);
        assertTrue(cancelled.codes.isEmpty());
        assertEquals(1, finished.get());
    }

    @Test
    public void aResultRacingItsTimeoutFinishesOnce() {
        Answers answered = new Answers();
        final AtomicInteger finished = new AtomicInteger();
        // The 200 ms of work outlasts the 50 ms timeout, so the timeout error and the late success
        // both try to finish the same request.
        ExampleRequest request = new ExampleRequest.Builder(7, answered, 50, "{}", 200).build();
        request.setFinishListener(r -> finished.incrementAndGet());
        request.start();
        assertTrue(Host.until(() -> finished.get() > 0));
        // Time keeps playing past the 200 ms of work so the late result gets its chance to arrive.
        // Even so, only one answer and one finish may be recorded.
        Host.play(500);
        assertEquals(1, answered.codes.size());
        assertEquals(1, finished.get());
    }

    @Test
    public void imagesCompressRotateAndResize() {
        // The source is 1200 by 800. Turning it by 90 degrees swaps width and height, and resizing
        // into a 600 by 600 box keeps both sides at 600 or less.
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // A mutable copy is what gets rotated, so the original bitmap is not the one passed to
        // rotateBitmap and can still be used by the checks below.
        Bitmap rotated = ImageUtils.rotateBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 90);
        assertEquals(800, rotated.getWidth());
        assertEquals(1200, rotated.getHeight());
        Bitmap resized = ImageUtils.resizeBitmap(bitmap, 600, 600);
        assertTrue(resized.getWidth() <= 600 && resized.getHeight() <= 600);
        // compress writes a file and returns its path, which also serves as the assertion message.
        // A null bitmap or a path that does not exist returns the INVALID_PARAMS string instead of
        // throwing.
        String path = ImageUtils.compress(bitmap, 600, 600, 80, 0, true);
        assertTrue(path, new File(path).isFile());
        assertEquals("INVALID_PARAMS", ImageUtils.compress((Bitmap) null, 600, 600, 80, 0, true));
        assertEquals("INVALID_PARAMS", ImageUtils.compress("/no/such/image.jpg", 600, 600, 80, true));
    }

    @Test
    public void locationReachesTheListenerAndDistances() {
        // Location permission is granted first. Then a network fix stamped with the current time
        // becomes the last known position, and the locate task must pass that same fix to its
        // listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHolder.getInstance().init();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        // The location manager is taken from FbeCompat's global context, the application set in
        // setUp, so the SDK reads this same shadow.
        shadowOf(FbeCompat.getGlobalContext().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        final AtomicReference<Location> located = new AtomicReference<>();
        new LocateTask().startLocate(located::set);
        assertTrue(Host.until(() -> located.get() != null));
        assertEquals(22.54, located.get().getLatitude(), 1e-6);

        // Each point is given as longitude then latitude, and the result is in metres. Dividing by
        // 1000 should give between 1000 and 1150 km for these two points.
        double km = GeoUtils.getDistance(116.40, 39.90, 121.47, 31.23) / 1000;
        assertTrue("Beijing to Shanghai: " + km, km > 1000 && km < 1150);
        // A latitude of 91 is out of range. The result is positive infinity, not an exception.
        assertEquals(Double.POSITIVE_INFINITY, GeoUtils.getDistance(0, 91, 0, 0), 0);
    }

    @Test
    public void configIsKeptAndItsListsParsed() throws Exception {
        // The values are written through the singleton. The singleton is then dropped by
        // reflection, so getInstance builds a new instance that has to read them back from
        // storage.
        ConfigManager config = ConfigManager.getInstance();
        config.updateDocumentConfidence(0.8);
        config.updateNlpOrder("3;1;2");
        Map<Integer, Integer> modes = new HashMap<>();
        modes.put(5, 4);
        config.updateRequestModesMap(modes);
        config.updateNmtConfigSyncInterval(3600000L);
        assertEquals(3600000L, config.getNmtConfigSyncInterval());
        // A negative interval falls back to DEFAULT_QUERY_INTERVAL, and that fallback is also what
        // gets stored, as the reread below shows.
        config.updateNmtConfigSyncInterval(-1);
        assertEquals(ConfigManager.DEFAULT_QUERY_INTERVAL, config.getNmtConfigSyncInterval());
        Field instance = ConfigManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConfigManager reread = ConfigManager.getInstance();
        assertEquals(0.8, reread.getDocumentConfidence(), 1e-9);
        // The NLP order string is split on its semicolons, and the pieces keep their order as
        // strings.
        assertEquals(java.util.Arrays.asList("3", "1", "2"), reread.getOrderList());
        assertEquals(Integer.valueOf(4), reread.getRequestModesMap().get(5));
        assertEquals(ConfigManager.DEFAULT_QUERY_INTERVAL, reread.getNmtConfigSyncInterval());
    }

    @Test
    public void trackingReachesTheAnalyticsSdk() {
        // The app id is set on the global holder before the tracker starts. The tracked event's
        // log line under VCode must contain the appId key and the params passed in.
        SdkGlobalHolder.getInstance().setAppId("wallpaper-app");
        DataTracker.getInstance().init(app, "15000", "1.5.0.0");
        Map<String, String> params = new HashMap<>();
        params.put("apiType", "7");
        DataTrackerHelper.trackApiRequestEvent(params);
        List<String> events = logs("VCode");
        // Only the last entry under VCode is checked, and the full list is the failure message.
        assertTrue(events.toString(), events.get(events.size() - 1).contains("S352|10001"));
        assertTrue(events.get(events.size() - 1).contains("apiType=7"));
        assertTrue(events.get(events.size() - 1).contains("appId="));
    }

    /** What a preferences file in credential storage holds, as the app left it before this version. */
    private static void writeCredentialPrefs(Context credential, String languages) throws Exception {
        // The XML goes straight into the shared_prefs directory of credential storage, where
        // SharedPreferences looks for it, so the migration finds a file that was never written
        // through the API.
        File dir = new File(credential.getDataDir(), "shared_prefs");
        // A new data directory has no shared_prefs yet, so the directory is created first. The
        // result of mkdirs is not checked.
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "AppConfigs.xml").toPath(),
                ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><map><string name=\"aisdk_languageList\">"
                        + languages + "</string></map>").getBytes("UTF-8"));
    }

    @Test
    public void directBootMovesPreferencesOnce() throws Exception {
        // Three migrations run in turn. While the user is locked, nothing moves. Once unlocked, en
        // is copied into device storage. A later run keeps en even though credential storage now
        // says fr, so the move happens only once.
        Context credential = app.createCredentialProtectedStorageContext();
        writeCredentialPrefs(credential, "en");
        // before the first unlock credential storage can't be read: migration waits
        shadowOf(app.getSystemService(android.os.UserManager.class)).setUserUnlocked(false);
        FbeCompat.migrateData();
        Context device = app.createDeviceProtectedStorageContext();
        assertNull(device.getSharedPreferences("AppConfigs", Context.MODE_PRIVATE).getString("aisdk_languageList", null));
        shadowOf(app.getSystemService(android.os.UserManager.class)).setUserUnlocked(true);
        FbeCompat.migrateData();
        assertEquals("en", device.getSharedPreferences("AppConfigs", Context.MODE_PRIVATE).getString("aisdk_languageList", null));
        writeCredentialPrefs(credential, "fr");
        FbeCompat.migrateData();
        assertEquals("en", device.getSharedPreferences("AppConfigs", Context.MODE_PRIVATE).getString("aisdk_languageList", null));
    }

    @Test
    public void packageEventsAndAKeptConnection() {
        // The manager is initialised so it receives package broadcasts. The listener should see
        // added and then removed after 50 ms of played time.
        PackageManager.getInstance().init();
        final List<String> events = new ArrayList<>();
        PackageManager.getInstance().addPackageListener(new PackageManager.IPackageListener() {
            @Override
            public void onPackageAdded(String packageName) {
                events.add("added " + packageName);
            }

            @Override
            public void onPackageRemoved(String packageName) {
                events.add("removed " + packageName);
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ExampleConnection.REMOTE_PACKAGE)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ExampleConnection.REMOTE_PACKAGE)));
        Host.play(50);
        assertEquals(java.util.Arrays.asList("added " + ExampleConnection.REMOTE_PACKAGE, "removed " + ExampleConnection.REMOTE_PACKAGE), events);

        // Binding is set up here: the remote service is registered with a filter for
        // REMOTE_ACTION, and binding that action in its package gives back a plain Binder.
        ComponentName remote = new ComponentName(ExampleConnection.REMOTE_PACKAGE, ExampleConnection.REMOTE_PACKAGE + ".RemoteService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(remote);
        shadowOf(app.getPackageManager()).addIntentFilterForService(remote, new android.content.IntentFilter(ExampleConnection.REMOTE_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ExampleConnection.REMOTE_ACTION).setPackage(ExampleConnection.REMOTE_PACKAGE), remote, new Binder());
        ExampleConnection connection = new ExampleConnection();
        connection.init(app, ExampleConnection.REMOTE_PACKAGE, ExampleConnection.REMOTE_ACTION);
        // This call is made before any bind, so it is held instead of run.
        connection.call("before ready");
        // the same call again 20 s later replaces the first, and outlives the first one's 30 s
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        connection.call("before ready");
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        // Nothing has run, because nothing is bound yet. The bind below shows that the replacing
        // call is still waiting after 35 s.
        assertTrue(connection.invoked.isEmpty());
        // another connection's end leaves this one working
        new ExampleConnection().destroy();
        connection.bindService();
        // Binding runs the held call, so the first invocation is the queued text.
        assertTrue(Host.until(() -> !connection.invoked.isEmpty()));
        assertEquals("before ready", connection.invoked.get(0));
        // A simulated disconnect should make the connection bind again, which brings its connect
        // count to 2.
        connection.onServiceDisconnected(remote);
        assertTrue(Host.until(() -> connection.connects.get() == 2));
        PackageManager.getInstance().release();
    }

    /** A service written on the SDK's base: it tracks the clients that attach. */
    static final class TrackingService extends AbsService<IInterface> {
        /**
         * attach and detach make the base class's protected clientAttach and clientDetach callable
         * from the test, and clients reads the size of the protected mClients.
         */
        void attach(IInterface client) {
            clientAttach(client);
        }

        void detach(IInterface client) {
            clientDetach(client);
        }

        int clients() {
            return mClients.size();
        }
    }

    @Test
    public void aServiceTracksItsClients() {
        // setupService builds the service and runs its creation lifecycle before the test uses it.
        TrackingService service = org.robolectric.Robolectric.setupService(TrackingService.class);
        final Binder binder = new Binder();
        // Each client is a lambda whose asBinder gives a binder. The first always returns the same
        // binder, so detach can find that client again.
        IInterface first = () -> binder;
        IInterface second = () -> new Binder();
        service.attach(first);
        service.attach(second);
        // A null client is ignored, so after two real clients the count is 2. Detaching one leaves
        // 1, and onDestroy drops the rest.
        service.attach(null);
        assertEquals(2, service.clients());
        service.detach(first);
        assertEquals(1, service.clients());
        service.onDestroy();
        assertEquals(0, service.clients());
    }
}
