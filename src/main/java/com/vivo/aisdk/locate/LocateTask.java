/*
 * Performs one quick location request and delivers exactly one Location, possibly null, to an
 * ILocateListener. startLocate checks permission and LocationHolder's freshness rule, then either
 * answers at once with the holder's cached location or posts MSG_LOCATE to the holder's locate
 * thread. On that thread a network-provider request races a 200 ms timeout. Whichever finishes
 * first notifies the listener; the other path then finds mHasNotified set and does nothing. A fix
 * that arrives is also pushed into LocationHolder so other callers see it.
 */
package com.vivo.aisdk.locate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocateTask {
    private static final String TAG = "LocateTask";
    // 1 day
    private static final long ONE_DAY = 86400000;
    private static final int MSG_LOCATE = 1;
    private static final int MSG_TIMEOUT = 2;
    // 200 ms
    private static final long LOCATE_TIMEOUT = 200;
    // meters
    private static final long MIN_DISTANCE = 50000;

    /**
     * Static, yet reassigned by every constructor; all instances share the last one fetched.
     */
    private static LocationManager mLocationManager;
    /**
     * Flips to true on the first notification and never resets, so one LocateTask reports at most
     * once over its lifetime.
     */
    private AtomicBoolean mHasNotified = new AtomicBoolean(false);
    private Handler mHandler;
    private ILocateListener mListener;
    private LocationHolder mLocationHolder;
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            LogUtils.d(TAG, "onChanged");
            // Cancel the pending timeout first so it cannot fire a stale fallback after this fix.
            mHandler.removeMessages(MSG_TIMEOUT);
            mLocationHolder.updateLocation(loc);
            // Unregisters right after the first fix, so each MSG_LOCATE yields at most one
            // callback here.
            mLocationManager.removeUpdates(mLocationListener);
            onNotify(loc);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocateTask() {
        mLocationManager = (LocationManager) FbeCompat.getGlobalContext().
                getSystemService(Context.LOCATION_SERVICE);
        mLocationHolder = LocationHolder.getInstance();
        // Runs on the holder's locate thread, so location callbacks registered from inside
        // handleMessage are delivered on that thread's looper.
        mHandler = new Handler(LocationHolder.getInstance().getLocateThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOCATE: {
                        LogUtils.d(TAG, "startLocate.");
                        // Permission is checked again on the locate thread because it can change
                        // between posting and handling.
                        if (!checkPermission()) {
                            onNotify(mLocationHolder.getLatestLocationInfo());
                            return;
                        }
                        // The timeout is queued before the request so that a request which never
                        // answers still ends in a fallback notification.
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, LOCATE_TIMEOUT);
                        // Drops any earlier registration of the same listener before registering
                        // again.
                        mLocationManager.removeUpdates(mLocationListener);
                        // With a one-day minimum interval and 50 km minimum distance, the request
                        // effectively gives one fix before being removed.
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                ONE_DAY, MIN_DISTANCE, mLocationListener);
                        break;
                    }
                    case MSG_TIMEOUT: {
                        LogUtils.i(TAG, "locate timeout!");
                        // Falls back to the holder's cached location, which may be null. If a real
                        // fix arrives later, it still updates the holder, but the listener is not
                        // called a second time.
                        onNotify(mLocationHolder.getLatestLocationInfo());
                        mLocationManager.removeUpdates(mLocationListener);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    private boolean checkPermission() {
        int locatePermCheck = FbeCompat.getGlobalContext().
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (locatePermCheck != PackageManager.PERMISSION_GRANTED) {
            LogUtils.w(TAG, "permission denied!");
            return false;
        }
        return true;
    }

    private void onNotify(Location loc) {
        // getAndSet makes the check and the flag update one atomic step, so the timeout and the
        // location callback cannot both notify.
        if (mListener != null && !mHasNotified.getAndSet(true)) {
            mListener.onLocate(loc);
        }
    }

    /**
     * A null listener is ignored. Otherwise the listener is answered synchronously from cache when
     * permission is missing or the last update is under three minutes old, and asynchronously
     * otherwise.
     */
    public void startLocate(ILocateListener locateListener) {
        if (locateListener == null) {
            return;
        }
        mListener = locateListener;

        if (!checkPermission()) {
            onNotify(mLocationHolder.getLatestLocationInfo());
            return;
        }

        if (mLocationHolder.needLocate()) {
            LogUtils.d(TAG, "need re-locate send locate msg");
            mHandler.sendEmptyMessage(MSG_LOCATE);
        } else {
            LogUtils.d(TAG, "has locate not long ago, not locate again");
            onNotify(mLocationHolder.getLatestLocationInfo());
        }
    }

    public interface ILocateListener {
        void onLocate(Location loc);
    }
}
