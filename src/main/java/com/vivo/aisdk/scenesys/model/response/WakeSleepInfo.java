/*
 * Parses one weekday's predicted time, turning an unreadable time into an error code on the result
 * while still keeping the day.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.scenesys.model.base.TimePair;
import com.vivo.aisdk.scenesys.utils.SceneUtils;

import org.json.JSONObject;

/**
 * A predicted wake or sleep time for a weekday: {"dayOfWeek", "time": "HH:mm"}; code 400 when the
 * time can't be read.
 */
public class WakeSleepInfo extends ISceneResult {
    private int dayOfWeek;
    private TimePair time;

    public WakeSleepInfo(ApiResponse response) {
        super(response);
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public TimePair getTime() {
        return time;
    }

    @Override
    protected void parseData(JSONObject data) {
        // -1 marks a missing or non-numeric dayOfWeek.
        dayOfWeek = data.optInt("dayOfWeek", -1);
        time = SceneUtils.parseTimePair(data.optString("time", null), "HH:mm");
        // A null TimePair counts as an unreadable time and sets the error code; dayOfWeek is kept
        // either way.
        if (time == null) {
            resultCode = AISdkConstant.ResultCode.SDK_ERROR;
        }
    }
}
