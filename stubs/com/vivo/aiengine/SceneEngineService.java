package com.vivo.aiengine;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.aiengine.remote.scenesys.ISceneClient;
import com.vivo.aiengine.remote.scenesys.ISceneService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the device's scene engine (package com.vivo.aiengine, action
 * vivo.intent.action.AI_ENGINE_SCENE_SERVICE). Its own sensing isn't rebuilt: a run gives it the
 * scene facts (FACTS: places, where the device is, wake and sleep times per weekday, app launches,
 * car mode, intentions) and fires events (fireEvent). From those facts and each request's
 * parameters it computes its answers; the sun times come from the position and the date. Replies
 * to async requests and event notifications go out on its own thread; an unknown path is refused
 * with 403.
 */
public class SceneEngineService extends Service {
    private static final String TAG = "SceneEngine";
    public static final Facts FACTS = new Facts();
    private static final Map<String, ISceneClient> CLIENTS = new HashMap<>();
    private static final List<int[]> REGISTRATIONS = new ArrayList<>();
    private static final List<String> REGISTERED_PKGS = new ArrayList<>();
    private static final java.util.Set<String> PULL_UPS = new java.util.HashSet<>();
    private static Handler engine;
    private static Service instance;

    /** What the engine knows of the user and the device. */
    public static final class Facts {
        /** lat, lng, radius (m) of home and office; where the device is now (lat, lng). */
        public double[] home;
        public double[] office;
        public double[] location;
        /** Calendar.SUNDAY..SATURDAY to "HH:mm". */
        public final Map<Integer, String> wakeTimes = new HashMap<>();
        public final Map<Integer, String> sleepTimes = new HashMap<>();
        /** Package and launch time of each app launch. */
        public final List<Object[]> launches = new ArrayList<>();
        public boolean carMode;
        /** Intention id to its data. */
        public final Map<Integer, JSONObject> intentions = new HashMap<>();

        public void clear() {
            home = null;
            office = null;
            location = null;
            wakeTimes.clear();
            sleepTimes.clear();
            launches.clear();
            carMode = false;
            intentions.clear();
        }
    }

    /** Forgets clients, registrations and pull-ups, as a restart of the engine does. */
    public static synchronized void reset() {
        CLIENTS.clear();
        REGISTRATIONS.clear();
        REGISTERED_PKGS.clear();
        PULL_UPS.clear();
        FACTS.clear();
    }

    private static synchronized Handler engine() {
        if (engine == null) {
            HandlerThread thread = new HandlerThread("scene-engine");
            thread.start();
            engine = new Handler(thread.getLooper());
        }
        return engine;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** An event happens: registered clients are told, and apps that asked for pull-up get the broadcast. */
    public static void fireEvent(final int event, final JSONObject data) {
        engine().post(new Runnable() {
            @Override
            public void run() {
                List<int[]> registrations;
                List<String> pkgs;
                synchronized (SceneEngineService.class) {
                    registrations = new ArrayList<>(REGISTRATIONS);
                    pkgs = new ArrayList<>(REGISTERED_PKGS);
                }
                for (int i = 0; i < registrations.size(); i++) {
                    if (registrations.get(i)[0] == event) {
                        ISceneClient client = CLIENTS.get(pkgs.get(i));
                        try {
                            if (client != null) {
                                client.onNotify(event, registrations.get(i)[1], data.toString());
                            }
                        } catch (RemoteException e) {
                            Log.w(TAG, "client gone: " + e);
                        }
                    }
                }
                List<String> pullUps;
                synchronized (SceneEngineService.class) {
                    pullUps = new ArrayList<>(PULL_UPS);
                }
                for (String pullUp : pullUps) {
                    String[] pkgAndScene = pullUp.split("\\|");
                    if (Integer.parseInt(pkgAndScene[1]) == event && instance != null) {
                        instance.sendBroadcast(new Intent(pkgAndScene[0] + ".action.AIE_NOTIFY_SCENE")
                                .setPackage(pkgAndScene[0]).putExtra("event", event).putExtra("data", data.toString()));
                    }
                }
            }
        });
    }

    private static String envelope(String path, int code, String msg, JSONObject data) {
        try {
            JSONObject answer = new JSONObject().put("apiType", path).put("code", code).put("msg", msg);
            if (data != null) {
                answer.put("data", data.toString());
            }
            return answer.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject place(double[] place) throws JSONException {
        if (place == null) {
            return null;
        }
        return new JSONObject().put("lat", place[0]).put("lng", place[1]).put("radius", place[2]).put("coordinate", 0);
    }

    private static boolean isAt(double[] place) {
        if (place == null || FACTS.location == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(FACTS.location[0], FACTS.location[1], place[0], place[1], distance);
        return distance[0] <= place[2];
    }

    /** Launch counts of each app since the given time, most used first. */
    private static Map<String, Integer> launchCounts(long since) {
        Map<String, Integer> counts = new HashMap<>();
        for (Object[] launch : FACTS.launches) {
            if ((Long) launch[1] >= since) {
                counts.merge((String) launch[0], 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : sorted) {
            ordered.put(entry.getKey(), entry.getValue());
        }
        return ordered;
    }

    /** Sunrise (rising) or sunset of the day at the device's position, in epoch millis, or -1. */
    static long sunTime(Calendar day, boolean rising) {
        if (FACTS.location == null) {
            return -1;
        }
        double lat = Math.toRadians(FACTS.location[0]);
        double lng = FACTS.location[1];
        Calendar noon = (Calendar) day.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        double julian = noon.getTimeInMillis() / 86400000.0 + 2440587.5;
        double n = Math.ceil(julian - 2451545.0 + 0.0008);
        double meanSolarNoon = n - lng / 360.0;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanSolarNoon) % 360);
        double center = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        double longitude = Math.toRadians((Math.toDegrees(anomaly) + center + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanSolarNoon + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * longitude);
        double declination = Math.asin(Math.sin(longitude) * Math.sin(Math.toRadians(23.44)));
        double cosHour = (Math.sin(Math.toRadians(-0.83)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        if (cosHour < -1 || cosHour > 1) {
            return -1;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHour)) / 360.0;
        double when = rising ? transit - hourAngle : transit + hourAngle;
        return (long) ((when - 2440587.5) * 86400000.0);
    }

    private static JSONObject syncAnswer(String path, JSONObject query) throws JSONException {
        switch (path) {
            case "1|1|1":
                return place(FACTS.home);
            case "1|1|2":
                return place(FACTS.office);
            case "1|1|3":
                return new JSONObject().put("isAtHome", isAt(FACTS.home));
            case "1|1|4":
                return new JSONObject().put("isAtOffice", isAt(FACTS.office));
            case "1|2|0":
            case "1|2|1": {
                boolean rising = path.endsWith("0");
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, query.optInt("dayType", 0));
                long time = sunTime(day, rising);
                if (time < 0) {
                    return null;
                }
                String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time);
                return new JSONObject().put("type", rising ? 0 : 1).put(rising ? "sunrise" : "sunset", text);
            }
            case "1|3|00":
            case "1|3|10": {
                int day = query.optInt("dayOfWeek", -1);
                String time = (path.equals("1|3|00") ? FACTS.wakeTimes : FACTS.sleepTimes).get(day);
                return time == null ? null : new JSONObject().put("dayOfWeek", day).put("time", time);
            }
            case "1|4|0": {
                JSONArray apps = new JSONArray();
                long since = System.currentTimeMillis() - query.optLong("durationTime", 0);
                for (Map.Entry<String, Integer> app : launchCounts(since).entrySet()) {
                    apps.put(new JSONObject().put("pkgName", app.getKey()).put("count", app.getValue()));
                }
                return new JSONObject().put("data", apps);
            }
            case "1|5|1":
                return new JSONObject().put("isInCarMode", FACTS.carMode);
            case "1|6|0": {
                Map<String, Integer> counts = launchCounts(0);
                int total = 0;
                for (int count : counts.values()) {
                    total += count;
                }
                JSONArray apps = new JSONArray();
                int topN = query.optInt("topN", 1);
                for (Map.Entry<String, Integer> app : counts.entrySet()) {
                    if (apps.length() < topN) {
                        apps.put(new JSONObject().put("pkgName", app.getKey()).put("score", app.getValue() / (double) total));
                    }
                }
                return new JSONObject().put("data", apps);
            }
            default:
                throw new IllegalArgumentException(path);
        }
    }

    private static JSONObject asyncAnswer(String path, JSONObject query) throws JSONException {
        switch (path) {
            case "2|3|01":
            case "2|3|11": {
                Calendar date = Calendar.getInstance();
                date.set(query.getInt("year"), query.getInt("month"), query.getInt("date"));
                String time = (path.equals("2|3|01") ? FACTS.wakeTimes : FACTS.sleepTimes).get(date.get(Calendar.DAY_OF_WEEK));
                if (time == null) {
                    return null;
                }
                String[] hm = time.split(":");
                return new JSONObject().put("year", date.get(Calendar.YEAR)).put("month", date.get(Calendar.MONTH))
                        .put("date", date.get(Calendar.DAY_OF_MONTH)).put("hour", Integer.parseInt(hm[0]))
                        .put("minute", Integer.parseInt(hm[1])).put("second", 0).put("timezone", TimeZone.getDefault().getID());
            }
            case "2|10|1":
                return FACTS.intentions.get(query.getInt("intentionId"));
            default:
                throw new IllegalArgumentException(path);
        }
    }

    private static JSONObject parse(String query) throws JSONException {
        return query == null || query.isEmpty() ? new JSONObject() : new JSONObject(query);
    }

    private final ISceneService.Stub binder = new ISceneService.Stub() {
        @Override
        public void attach(final ISceneClient client, String callerPkg, int pid) {
            Log.i(TAG, "attach " + callerPkg);
            synchronized (SceneEngineService.class) {
                CLIENTS.put(callerPkg, client);
            }
            engine().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.onServiceReady();
                    } catch (RemoteException e) {
                        Log.w(TAG, "client gone: " + e);
                    }
                }
            });
        }

        @Override
        public void register(int event, int serial, String callerPkg, String dataJson, int pid) {
            Log.i(TAG, "register " + event + " " + callerPkg + " " + dataJson);
            synchronized (SceneEngineService.class) {
                // a client that registers again (after a reconnect) keeps one registration
                for (int i = 0; i < REGISTRATIONS.size(); i++) {
                    if (REGISTRATIONS.get(i)[0] == event && REGISTRATIONS.get(i)[1] == serial
                            && REGISTERED_PKGS.get(i).equals(callerPkg)) {
                        return;
                    }
                }
                REGISTRATIONS.add(new int[] {event, serial});
                REGISTERED_PKGS.add(callerPkg);
            }
        }

        @Override
        public void unregister(int event, int serial, String callerPkg, int pid) {
            Log.i(TAG, "unregister " + event + " " + callerPkg);
            synchronized (SceneEngineService.class) {
                for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
                    if (REGISTRATIONS.get(i)[0] == event && REGISTRATIONS.get(i)[1] == serial
                            && REGISTERED_PKGS.get(i).equals(callerPkg)) {
                        REGISTRATIONS.remove(i);
                        REGISTERED_PKGS.remove(i);
                    }
                }
            }
        }

        @Override
        public int asyncRequest(final String path, final int serial, String query, final String callerPkg) {
            final JSONObject answer;
            try {
                answer = asyncAnswer(path, parse(query));
            } catch (IllegalArgumentException | JSONException e) {
                Log.w(TAG, "refused " + path + ": " + e.getMessage());
                return 403;
            }
            engine().post(new Runnable() {
                @Override
                public void run() {
                    ISceneClient client = CLIENTS.get(callerPkg);
                    try {
                        if (client != null) {
                            client.onJsonResult(answer == null ? envelope(path, 404, "no data", null)
                                    : envelope(path, 200, "", answer), serial);
                        }
                    } catch (RemoteException e) {
                        Log.w(TAG, "client gone: " + e);
                    }
                }
            });
            return 200;
        }

        @Override
        public String syncRequest(String path, String query) {
            try {
                JSONObject answer = syncAnswer(path, parse(query));
                return answer == null ? envelope(path, 404, "no data", null) : envelope(path, 200, "", answer);
            } catch (IllegalArgumentException | JSONException e) {
                return envelope(path, 403, "unknown path", null);
            }
        }

        @Override
        public void registerPullUp(int scene, int enable, String callerPkg) {
            Log.i(TAG, "registerPullUp " + scene + " " + enable + " " + callerPkg);
            synchronized (SceneEngineService.class) {
                if (enable == 1) {
                    PULL_UPS.add(callerPkg + "|" + scene);
                } else {
                    PULL_UPS.remove(callerPkg + "|" + scene);
                }
            }
        }
    };
}
