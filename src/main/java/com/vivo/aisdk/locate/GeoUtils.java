/*
 * Static helpers around the platform Geocoder and Location APIs that check coordinate ranges,
 * measure distances and turn coordinates into addresses or a place name into an address. Every
 * reverse lookup (getAddress, getAddressBd09, getCityName, getCityNameBd09, getAddressLine) goes
 * through toAddress. toAddress checks a shared static cache of soft-referenced results before
 * making a blocking Geocoder call with the SDK's global context. Lookup by name skips the cache,
 * and logAddress only writes an address's fields to the log.
 */
package com.vivo.aisdk.locate;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoUtils {
    private static final String TAG = "GeoUtils";
    private static final int MAX_CACHE_SIZE = 200;
    /**
     * Reverse-geocoding results keyed by language and coordinates. The map keeps insertion order,
     * so the oldest inserted key is the one evicted. SoftReference values let the garbage
     * collector drop an Address under memory pressure without removing its key.
     */
    private static final HashMap<String, SoftReference<Address>> addressCache  =
            new LinkedHashMap<String, SoftReference<Address>>(MAX_CACHE_SIZE) {
        @Override
        protected final boolean removeEldestEntry(Map.Entry<String, SoftReference<Address>> eldest) {
            // Runs after each put, so the map never holds more than 200 entries: the 201st insert
            // evicts the first one.
            return size() > MAX_CACHE_SIZE;
        }
    };

    /**
     * Takes longitude before latitude in each pair. Out-of-range input returns positive infinity
     * rather than throwing, so a caller comparing against a threshold treats bad input as "too
     * far". The result is Location.distanceBetween's float distance in meters, widened to double.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        float distance;
        LogUtils.d(TAG, "getDistance");
        if (lat1 < -90 || lat1 > 90 || lat2 < -90 || lat2 > 90) {
            LogUtils.e(TAG, "getDistance error Lat illegal");
            return Double.POSITIVE_INFINITY;
        } else if (lng1 < -180 || lng1 > 180 || lng2 < -180 || lng2 > 180) {
            LogUtils.e(TAG, "getDistance error Lon illegal");
            return Double.POSITIVE_INFINITY;
        } else if (lng1 == lng2 && lat1 == lat2) {
            return 0.0D;
        } else {
            float[] results = new float[1];
            // distanceBetween expects latitude first, so the pairs are swapped back from this
            // method's longitude-first signature.
            Location.distanceBetween(lat1, lng1, lat2, lng2, results);
            distance = results[0];
            return distance;
        }
    }

    // if several addresses are found, the first one is used.
    private static Address toAddress(double lat, double lon, int maxResult) {
        // Callers pass maxResult 1 or 14, but only the first result is ever returned or cached.
        LogUtils.d(TAG, "toAddr maxResult = " + maxResult);
        if (lat < -90 || lat > 90) {
            LogUtils.e(TAG, "toAddr error Lat == " + lat);
            return null;
        }
        if (lon < -180 || lon > 180) {
            LogUtils.e(TAG, "toAddr error Lon == " + lon);
            return null;
        }

        // With an English default locale, lat 39.9 and lon 116.4 give "enLat39.9Lon116.4". The key
        // leaves out maxResult, so getAddress and getAddressBd09 share entries for the same point,
        // and a locale change forces a fresh lookup.
        String key = Locale.getDefault().getLanguage() + "Lat" + lat + "Lon" + lon;
        SoftReference<Address> addressRef = addressCache.get(key);
        if (addressRef != null) {
            // The reference may have been cleared by the garbage collector; a null here falls
            // through to a new Geocoder request, whose result replaces the stale entry.
            Address address = addressRef.get();
            if (address != null) {
                return address;
            }
        }
        Geocoder coder = new Geocoder(SdkGlobalHolder.getInstance().getContext(),
                Locale.getDefault());
        List<Address> list = null;
        try {
            list = coder.getFromLocation(lat, lon, maxResult);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e(TAG, "toAddr error!!" + e);
        }
        if (list != null && !list.isEmpty()) {
            addressCache.put(key, new SoftReference<Address>(list.get(0)));
            return list.get(0);
        }
        return null;
    }

    public static Address getLocationByName(String locationName) {
        LogUtils.d(TAG, "name2Loc: " + locationName);
        if (TextUtils.isEmpty(locationName)) {
            return null;
        }
        Geocoder coder = new Geocoder(SdkGlobalHolder.getInstance().
                getContext(), Locale.getDefault());
        List<Address> foundAddressList = null;
        try {
            // Asks for up to five matches but uses only the first, and never caches the result.
            foundAddressList = coder.getFromLocationName(locationName, 5);
        } catch (IOException e) {
            LogUtils.e(TAG, "name2LocError" + e);
        }
        if (foundAddressList != null && !foundAddressList.isEmpty()) {
            Address location = foundAddressList.get(0);
            logAddress(location);
            return location;
        } else {
            LogUtils.i(TAG, "name2Loc: null");
            return null;
        }
    }

    public static String getCityName(double latitude, double longitude) {
        Address address = getAddress(latitude, longitude);
        if (address != null) {
            String cityName = address.getLocality();
            if (!TextUtils.isEmpty(cityName)) {
                return cityName;
            }
        }
        return null;
    }

    public static void logAddress(Address address) {
        if (address == null) {
            LogUtils.d(TAG, "addr is null.");
            return;
        }
        String msg = address.getFeatureName() + ", " + address.getLocality() + ", "
                + address.getAdminArea() + ", "
                + address.getCountryName();
        LogUtils.i(TAG, msg);
        msg = "locale:" + address.getLocale().getDisplayName()
                + ", Premises:" + address.getPremises()
                + ", Thoroughfare:" + address.getThoroughfare()
                + ", SubThoroughfare:" + address.getSubThoroughfare()
                + ", SubLocality:" + address.getSubLocality()
                + ", SubAdminArea:" + address.getSubAdminArea()
                + ", Url:" + address.getUrl()
                + ", Longitude:" + address.getLongitude()
                + ", Latitude:" + address.getLatitude();
        LogUtils.i(TAG, msg);
        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop then logs
        // nothing.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            msg = "addrLine " + i + ":" + address.getAddressLine(i);
            LogUtils.i(TAG, msg);
        }
    }

    public static String getCityNameBd09(double latitude, double longitude) {
        Address address = getAddressBd09(latitude, longitude);
        if (address != null) {
            String cityName = address.getLocality();
            if (!TextUtils.isEmpty(cityName)) {
                return cityName;
            }
        }
        return null;
    }

    public static Address getAddress(double latitude, double longitude) {
        LogUtils.d(TAG, "toAddr");
        return toAddress(latitude, longitude, 1);
    }

    public static Address getAddressBd09(double latitude, double longitude) {
        LogUtils.d(TAG, "toAddrByBD09");
        return toAddress(latitude, longitude, 14);
    }

    public static String getAddressLine(double latitude, double longitude) {
        LogUtils.d(TAG, "loc2Name");
        Address address = getAddress(latitude, longitude);
        if (address != null) {
            // Returns only the first address line; null if geocoding failed or the coordinates are
            // out of range.
            return address.getAddressLine(0);
        }
        return  null;
    }
}
