/*
 * Holds one place result read from a single JSON object in parseData: coordinates, radius,
 * coordinate system, enter and leave times, and Wi-Fi BSSID strings. getLat/getLatitude and
 * getLng/getLongitude return the same fields under two names.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.scenesys.model.base.TimePair;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PlaceInfo extends ISceneResult {
    /**
     * Possible values returned by getCoorType, read from the JSON key "coordinate".
     */
    public static final int COOR_TYPE_WGS84 = 0;
    public static final int COOR_TYPE_BD09 = 1;

    private double lat;
    private double lng;
    private double radius;
    private int coorType;
    private TimePair enterTime;
    private TimePair leaveTime;
    private String wifiBSSID;
    private String wifiBSSIDList;


    public PlaceInfo(ApiResponse response) {
        super(response);
    }

    /**
     * 坐标体系，0：WGS84，1:国测局百度
     * @see PlaceInfo#COOR_TYPE_WGS84
     * @see PlaceInfo#COOR_TYPE_BD09
     */
    public int getCoorType() {
        return coorType;
    }

    public TimePair getEnterTime() {
        return enterTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLatitude() {
        return lat;
    }

    public TimePair getLeaveTime() {
        return leaveTime;
    }

    public double getLng() {
        return lng;
    }

    public double getLongitude() {
        return lng;
    }

    public double getRadius() {
        return radius;
    }

    public String getWifiBSSID() {
        return wifiBSSID;
    }

    public String getWifiBSSIDList() {
        return wifiBSSIDList;
    }

    @Override
    public void parseData(JSONObject jo) {
        // When keys are missing, the defaults -100 and -200 lie outside the latitude range of ±90
        // and the longitude range of ±180, so a missing coordinate cannot be mistaken for a real
        // one; radius falls back to 100.
        lat = jo.optDouble("lat", -100d);
        lng = jo.optDouble("lng", -200d);
        radius = jo.optDouble("radius", 100d);
        // The JSON key is "coordinate", not "coorType". A missing key gives COOR_TYPE_WGS84 (0).
        coorType = jo.optInt("coordinate", COOR_TYPE_WGS84);

        // Missing times are passed to timePairFromMillis as 0 milliseconds.
        enterTime = SceneUtils.timePairFromMillis(jo.optLong("enterTime", 0));
        leaveTime = SceneUtils.timePairFromMillis(jo.optLong("leaveTime", 0));
        // The null fallback makes an absent BSSID or BSSID list come back as null rather than an
        // empty string.
        wifiBSSID = jo.optString("wifiBSSID", null);
        wifiBSSIDList = jo.optString("wifiBSSIDList", null);
    }

    @Override
    public String toString() {
        return "PlaceInfo{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", radius=" + radius +
                ", coorType=" + coorType +
                ", enterTime=" + enterTime +
                ", leaveTime=" + leaveTime +
                ", wifiBSSID='" + wifiBSSID + '\'' +
                ", wifiBSSIDList='" + wifiBSSIDList + '\'' +
                '}';
    }
}
