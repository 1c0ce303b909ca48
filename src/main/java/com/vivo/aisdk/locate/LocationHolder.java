/*
 * Process-wide singleton that owns the locate HandlerThread and the most recent Location, Address
 * and city. It refreshes them from a passive-provider listener and from LocateTask via
 * updateLocation. init must run before location or geocoding calls, because it creates
 * mLocationManager and mHandler. Each location update stamps mLastLocateTime, which needLocate
 * uses to gate new requests, and may queue background reverse geocoding at most once per 30
 * minutes. The isGeo flag keeps a second geocoding from being queued while one is pending.
 * getAddress and getCity serve cached results or geocode synchronously on the caller's thread.
 */
package com.vivo.aisdk.locate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

public class LocationHolder implements Handler.Callback {
    private static final String TAG = "LocationHolder";
    private static final int MSG_GET_ADDRESS = 1;
    // 50 km
    private static final int MIN_DISTANCE = 50000;
    // 3 min
    private static final long LOCATE_INTERVAL = 180000;
    // 30 min
    private static final long GET_CITY_INTERVAL = 1800000;
    /**
     * Minimum interval passed with the 50000-meter distance to passive-provider registration.
     */
    private static final long ONE_DAY = 86400000;
    private static LocationHolder sInstance;

    private Location mLocation;
    private Address mAddress;
    /**
     * Locality of the last successful address; can stay null even when an address was found.
     */
    private String mCity;
    /**
     * Zero at startup, so the first location update always passes the 30-minute check in
     * needGetCity.
     */
    private long mLastGetAddressTime;
    private long mLastLocateTime;
    private LocationManager mLocationManager;
    private Handler mHandler;
    /**
     * True while a reverse-geocoding request is queued or running; needGetCity returns false while
     * it is set.
     */
    private boolean isGeo;
    private LocationListener mPassiveListener = null;
    private HandlerThread mLocateThread = new HandlerThread("AISdk-LocateThread");

    private LocationHolder() {
        // The thread is started here so getLocateThread's looper is ready for LocateTask before
        // init is called.
        mLocateThread.start();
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

    public static LocationHolder getInstance() {
        if (sInstance == null) {
            synchronized (LocationHolder.class) {
                if (sInstance == null) {
                    sInstance = new LocationHolder();
                }
            }
        }
        return sInstance;
    }

    private void maybeGetCity() {
        if (needGetCity()) {
            // Set before posting so later updates during the wait do not queue duplicate requests;
            // handleMessage clears it.
            isGeo = true;
            mHandler.sendEmptyMessage(MSG_GET_ADDRESS);
        }
    }

    private boolean needGetCity() {
        // Example: last success at 1,000,000 ms and now 2,000,000 ms gives 1,000,000 < 1,800,000,
        // so no lookup. Failed lookups leave the timestamp unchanged, so they are retried on the
        // next update.
        return !isGeo && System.currentTimeMillis() - mLastGetAddressTime >= GET_CITY_INTERVAL;
    }

    /**
     * Synchronized with an inner null check so concurrent first calls register only one passive
     * listener.
     */
    private synchronized void startPassiveListen() {
        if (mPassiveListener == null) {
            mPassiveListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                    updateLocation(loc);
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
            // Passive updates carry fixes other apps obtained and arrive on the locate thread,
            // where they feed updateLocation.
            mLocationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    ONE_DAY, MIN_DISTANCE, mPassiveListener,
                    mLocateThread.getLooper());
        }
    }

    public Address getAddress() {
        // Once set, the address is returned as is; only a background refresh in handleMessage
        // replaces it.
        if (mAddress != null) {
            return mAddress;
        }
        Location loc = getLatestLocationInfo();
        if (loc != null) {
            // Marks a lookup in progress so a location update arriving now does not queue another
            // geocode.
            isGeo = true;
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            mAddress = GeoUtils.getAddress(lat, lng);
            if (mAddress != null) {
                GeoUtils.logAddress(mAddress);
                mCity = mAddress.getLocality();
                mLastGetAddressTime = System.currentTimeMillis();
            }
            isGeo = false;
        }
        return mAddress;
    }

    public String getCity() {
        // A null city, including a found address with no locality, triggers a synchronous geocode
        // on every call.
        if (mCity != null) {
            return mCity;
        }
        Location loc = getLatestLocationInfo();
        if (loc != null) {
            isGeo = true;
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            mAddress = GeoUtils.getAddress(lat, lng);
            if (mAddress != null) {
                GeoUtils.logAddress(mAddress);
                mCity = mAddress.getLocality();
                mLastGetAddressTime = System.currentTimeMillis();
            }
            isGeo = false;
        }
        return mCity;
    }

    public Location getLatestLocationInfo() {
        LogUtils.d(TAG, "getLatestLocInfo");
        // Without permission the last stored value, possibly null, is returned and the platform is
        // not queried.
        if (!checkPermission()) {
            return mLocation;
        }
        if (mPassiveListener == null) {
            startPassiveListen();
        }
        if (mLocation == null) {
            LogUtils.d(TAG, "last info is null");
            // A last-known location fills mLocation but does not touch mLastLocateTime, so
            // needLocate still reports true.
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (mLocation == null) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return mLocation;
        }
        return mLocation;
    }

    public HandlerThread getLocateThread() {
        return mLocateThread;
    }

    /**
     * Runs on the locate thread. Returning false lets Handler's own handleMessage also run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_GET_ADDRESS) {
            LogUtils.d(TAG, "start getCity");
            // The cached mLocation is read when the message is handled, so any newer fix stored
            // meanwhile is geocoded instead.
            mAddress = GeoUtils.getAddress(mLocation.getLatitude(), mLocation.getLongitude());
            if (mAddress != null) {
                GeoUtils.logAddress(mAddress);
                mCity = mAddress.getLocality();
                mLastGetAddressTime = System.currentTimeMillis();
            }
            isGeo = false;
        }
        return false;
    }

    public void init() {
        mLocationManager = (LocationManager) FbeCompat.getGlobalContext().
                getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler(mLocateThread.getLooper(), this);
    }

    /**
     * True when at least three minutes have passed since the last updateLocation; starting from
     * zero, it is true until the first update.
     */
    public synchronized boolean needLocate() {
        return System.currentTimeMillis() - mLastLocateTime >= LOCATE_INTERVAL;
    }

    /**
     * Called from both the passive listener and LocateTask's listener; synchronized so the
     * location and its timestamp change together.
     */
    public synchronized void updateLocation(Location loc) {
        LogUtils.d(TAG, "update loc ");
        mLocation = loc;
        mLastLocateTime = System.currentTimeMillis();
        maybeGetCity();
    }
}
