/*
 * Runs the scene-system frame under Robolectric against an in-process engine whose answers come
 * from the static SceneEngineService.FACTS. It covers sync queries, callback-based async queries,
 * the timeout when the engine cannot be bound, event delivery, connection listeners with
 * reconnect, an unbind while binding, and dropped replies. Every test first calls start or
 * startReady, which resets FbeCompat's global context, initialises the package manager, installs
 * the engine and starts the frame through the router. tearDown releases the frame and the package
 * manager in that order and restores the default time zone that setUp replaced.
 */
package com.vivo.aisdk.scenesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.aiengine.SceneEngineService;
import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.scenesys.base.SceneEventObserver;
import com.vivo.aisdk.scenesys.converter.CalendarParser;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;
import com.vivo.aisdk.scenesys.receiver.StaticSceneReceiver;
import com.vivo.aisdk.scenesys.service.SceneIpcConnListener;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.service.ServiceConnector;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.livewallpaper.behavioriqoo.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SceneFrameTest {
    private Application app;
    private SceneFrame frame;
    private TimeZone zone;

    /** What a callback was told: code, then the data. */
    static final class Answers implements AISdkApiCallback {
        /**
         * The list is synchronized so the test thread can poll it while callbacks add to it; each
         * entry is {resultCode, first param or null}.
         */
        final List<Object[]> got = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onAiResult(int code, int apiType, com.vivo.aisdk.model.ApiStat stat, Object... params) {
            // apiType and stat are dropped, and a call with no params stores null as its data.
            got.add(new Object[] {code, params.length > 0 ? params[0] : null});
        }
    }

    /** Counts the events it is told. */
    static final class Observer extends SceneEventObserver {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onNotify(int event, JSONObject data) {
            // Stores entries as "event data", for example "3 {"place":"home"}", which is the exact
            // form the event test compares against.
            events.add(event + " " + data);
        }
    }

    /** The app's receiver of pulled-up events. */
    public static final class PullUpReceiver extends StaticSceneReceiver {
        /**
         * Static, so broadcasts handled by any instance of the receiver land in one list; the
         * event test clears it before it registers.
         */
        static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

        @Override
        protected void onNotifyEvent(Context context, int event, JSONObject data) {
            EVENTS.add(event + " " + data);
        }
    }

    /**
     * When engineBindable is false the engine cannot be bound, which the timeout test relies on to
     * get a 402 answer.
     */
    private void start(boolean engineBindable) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears FbeCompat's static sGlobalContext by reflection before appInit, so this test's
        // Application is used instead of one left over from an earlier test.
        Field global = FbeCompat.class.getDeclaredField("sGlobalContext");
        global.setAccessible(true);
        global.set(null, null);
        FbeCompat.appInit(app);
        PackageManager.getInstance().init();
        Host.installSceneEngine(engineBindable);
        // what init does after the licence check: the scene module starts
        RouterManager.getInstance().initFrame("scenesys/");
        // The cast holds because the router has just started the scene module, and the tests need
        // SceneFrame methods that go beyond the returned interface.
        frame = (SceneFrame) AISdkManager.useSceneSys();
    }

    private void startReady() throws Exception {
        start(true);
        // A 200 result code from isInCarMode is taken as the sign that the engine is connected and
        // answering, so tests that start here can query the frame synchronously.
        assertTrue(Host.until(() -> frame.isInCarMode().getResultCode() == 200));
    }

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // A fixed zone makes the wake, sleep, sunrise and sunset hours that are read back below
        // independent of the machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        RouterManager.getInstance().releaseFrame("scenesys/");
        PackageManager.getInstance().release();
        TimeZone.setDefault(zone);
    }

    private static long hoursAgo(int hours) {
        // The long literal keeps the arithmetic in long; for example hoursAgo(48) is now minus
        // 172,800,000 ms.
        return System.currentTimeMillis() - hours * 3600000L;
    }

    @Test
    public void syncQueriesFollowTheFacts() throws Exception {
        startReady();
        SceneEngineService.Facts facts = SceneEngineService.FACTS;
        // Home is at 22.54, 114.06, and the current location (22.5405, 114.0605) is under 100 m
        // from it. The office at 22.53, 113.95 is about 11 km away, which is what the
        // isAtHome/isAtOffice asserts rely on.
        facts.home = new double[] {22.54, 114.06, 200};
        facts.office = new double[] {22.53, 113.95, 300};
        facts.location = new double[] {22.5405, 114.0605};
        facts.wakeTimes.put(Calendar.MONDAY, "07:10");
        facts.sleepTimes.put(Calendar.MONDAY, "23:20");
        // There are three chat launches one hour ago and one music launch 48 hours ago. A 24-hour
        // usage window therefore holds only chat, with count 3, and a topN of 1 predicts chat.
        for (int i = 0; i < 3; i++) {
            facts.launches.add(new Object[] {"com.example.chat", hoursAgo(1)});
        }
        facts.launches.add(new Object[] {"com.example.music", hoursAgo(48)});
        facts.carMode = true;

        Map<String, Object> predict = new HashMap<>();
        predict.put("topN", 1);
        assertEquals(Collections.singletonList("com.example.chat"), frame.getAppPredictInfo(predict).getPkgList());
        // 24 * 3600 * 1000 = 86,400,000 ms still fits in an int, so no long literal is needed
        // here.
        AppUsageInfo usage = frame.getAppUsageInfo(24 * 3600 * 1000);
        assertEquals(1, usage.getAppUsageList().size());
        assertEquals(3, usage.getAppUsageList().get(0).getCount());
        assertTrue(frame.isInCarMode().value());
        assertEquals(22.54, frame.getHomeInfo().getLat(), 1e-9);
        assertEquals(113.95, frame.getOfficeInfo().getLng(), 1e-9);
        assertTrue(frame.isAtHome().value());
        assertFalse(frame.isAtOffice().value());
        assertEquals("07:10", frame.predictWakeTime(Calendar.MONDAY).getTime().toString());
        assertEquals("23:20", frame.predictSleepTime(Calendar.MONDAY).getTime().toString());
        // Only Monday has a wake time, so asking for Tuesday answers 404.
        assertEquals(404, frame.predictWakeTime(Calendar.TUESDAY).getResultCode());
        int sunrise = frame.getSunriseTime(0).getTime().getHourOfDay();
        int sunset = frame.getSunsetTime(0).getTime().getHourOfDay();
        // The hour ranges are wide so the check holds in any season at about 22.5°N in the
        // Shanghai zone.
        assertTrue("sunrise at " + sunrise, sunrise >= 5 && sunrise <= 7);
        assertTrue("sunset at " + sunset, sunset >= 17 && sunset <= 19);
    }

    @Test
    public void asyncQueriesAnswerThroughCallbacks() throws Exception {
        startReady();
        SceneEngineService.FACTS.wakeTimes.put(Calendar.MONDAY, "06:45");
        SceneEngineService.FACTS.intentions.put(5, new JSONObject().put("goal", "run"));
        Answers wake = new Answers();
        // 14 December 2026 falls on a Monday, so the answer must be the 06:45 Monday wake time
        // stored just above.
        frame.getWakeTime(2026, Calendar.DECEMBER, 14, wake, 5000);
        Answers intention = new Answers();
        frame.requestIntentionData(5, intention, 5000);
        Answers generic = new Answers();
        Map<String, Object> params = new HashMap<>();
        params.put("intentionId", 5);
        // The generic request with intentionId 5 is expected to return the same intention data as
        // requestIntentionData.
        frame.asyncRequest("2|10|1", generic, 5000, params);
        assertTrue(Host.until(() -> !wake.got.isEmpty() && !intention.got.isEmpty() && !generic.got.isEmpty()));
        assertEquals(200, wake.got.get(0)[0]);
        Calendar time = (Calendar) wake.got.get(0)[1];
        assertEquals(6, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        // a time given without seconds is at the full minute
        Calendar noSeconds = new CalendarParser().parseCalendar(
                new JSONObject("{\"year\":2026,\"month\":11,\"date\":14,\"hour\":6,\"minute\":45}"));
        assertEquals(45, noSeconds.get(Calendar.MINUTE));
        assertEquals(0, noSeconds.get(Calendar.SECOND));
        assertEquals("run", ((JSONObject) intention.got.get(0)[1]).getString("goal"));
        assertEquals("run", ((JSONObject) generic.got.get(0)[1]).getString("goal"));
        ApiResponse sync = frame.syncRequest("1|5|1", null);
        assertEquals(200, sync.getCode());
        // This api type is expected to be refused with 403, whereas "1|5|1" succeeds.
        assertEquals(403, frame.syncRequest("1|9|9", null).getCode());

        Answers cancelled = new Answers();
        // setCancel is applied to the handle the request returns. After 500 ms of Host.play the
        // callback must still not have been called.
        frame.requestIntentionData(5, cancelled, 5000).setCancel();
        Host.play(500);
        assertTrue(cancelled.got.isEmpty());
    }

    @Test
    public void requestsWaitForTheEngineAndTimeOut() throws Exception {
        start(false);
        Answers waiting = new Answers();
        // The engine is not bindable, so the 300 ms timeout runs out and the callback gets 402.
        frame.requestIntentionData(5, waiting, 300);
        assertTrue(Host.until(() -> !waiting.got.isEmpty()));
        assertEquals(402, waiting.got.get(0)[0]);
    }

    @Test
    public void eventsReachObserversAndPullUp() throws Exception {
        startReady();
        Observer observer = new Observer();
        // The receiver listens for the package name plus ".action.AIE_NOTIFY_SCENE", which is the
        // same action the hand-sent broadcast below uses.
        app.registerReceiver(new PullUpReceiver(), new IntentFilter(app.getPackageName() + ".action.AIE_NOTIFY_SCENE"));
        PullUpReceiver.EVENTS.clear();
        // 0 means the registration was accepted; with the flag set to true, the fired event is
        // expected at both the observer and the PullUpReceiver.
        assertEquals(0, frame.registerEvent(3, true, "{\"radius\":100}", observer));
        // Host.play gives the registration time to reach the engine before the event fires.
        Host.play(300);
        SceneEngineService.fireEvent(3, new JSONObject().put("place", "home"));
        assertTrue(Host.until(() -> !observer.events.isEmpty() && !PullUpReceiver.EVENTS.isEmpty()));
        assertEquals("3 {\"place\":\"home\"}", observer.events.get(0));
        assertEquals("3 {\"place\":\"home\"}", PullUpReceiver.EVENTS.get(0));

        frame.unregisterEvent(3, observer);
        SceneEngineService.fireEvent(3, new JSONObject().put("place", "office"));
        // The wait's result is ignored and it is expected to run out. After unregisterEvent
        // neither the observer nor the pull-up receiver gets the office event, so EVENTS stays at
        // one until the broadcast below brings it to two.
        Host.until(() -> PullUpReceiver.EVENTS.size() > 1);
        assertEquals(1, observer.events.size());

        app.sendBroadcast(new Intent(app.getPackageName() + ".action.AIE_NOTIFY_SCENE").putExtra("event", 0).putExtra("data", "{}"));
        Host.play(50);
        assertEquals(2, PullUpReceiver.EVENTS.size());
        frame.unregisterAllEvents(observer);
    }

    @Test
    public void connectionListenersAndTheReconnect() throws Exception {
        start(true);
        final List<String> states = Collections.synchronizedList(new ArrayList<>());
        // The expected sequence is connected, disconnected, connected, which the size check of 3
        // below depends on.
        frame.addIpcConnListener(new SceneIpcConnListener() {
            @Override
            public void onServiceConnected(String pkg) {
                states.add("connected " + pkg);
            }

            @Override
            public void onServiceDisconnected(String pkg) {
                states.add("disconnected " + pkg);
            }
        });
        assertTrue(Host.until(() -> states.contains("connected com.vivo.aiengine")));
        // Reaches SceneServiceClient's private connection field so the test can call its
        // onServiceDisconnected directly.
        Field connection = SceneServiceClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // the engine's process dies
        ((android.content.ServiceConnection) connection.get(SceneServiceClient.getInstance()))
                .onServiceDisconnected(new ComponentName("com.vivo.aiengine", SceneEngineService.class.getName()));
        // This is asserted without waiting, because the disconnect is expected to reach listeners
        // inside that same call.
        assertTrue(states.contains("disconnected com.vivo.aiengine"));
        // The third state is the automatic reconnect; queries answering 200 again confirm the
        // engine is usable afterwards.
        assertTrue(Host.until(() -> states.size() == 3));
        assertEquals("connected com.vivo.aiengine", states.get(2));
        assertTrue(Host.until(() -> frame.isInCarMode().getResultCode() == 200));
    }

    @Test
    public void anUnbindWhileBindingUnbindsOnceConnected() throws Exception {
        start(true);
        // the bind is on its way: the host connects it when the main thread runs
        while (shadowOf(app).getBoundServiceConnections().isEmpty()) {
            Thread.sleep(5);
        }
        // The private connection is a ServiceConnector, and requestUnbind is called while the bind
        // is still pending.
        Field connection = SceneServiceClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        ((ServiceConnector) connection.get(SceneServiceClient.getInstance())).requestUnbind();
        // The unbind must be recorded once the pending bind completes, rather than being lost
        // because the connection did not yet exist.
        assertTrue(Host.until(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty()));
    }

    @Test
    public void aReplyWithAnUnknownSerialIsDropped() throws Exception {
        startReady();
        // The serial 987654 matches no pending request, so the reply must be dropped without
        // reaching any callback or throwing.
        SceneServiceClient.getInstance().onJsonResult("{\"apiType\":\"2|10|1\",\"code\":200,\"data\":\"{}\"}", 987654);
        // A null request returns 300 instead of being sent.
        assertEquals(300, SceneServiceClient.getInstance().asyncRequest(null));
        // Text that is not JSON gives an ApiResponse whose api type is null.
        assertNull(new ApiResponse("not json").getApiType());
    }
}
