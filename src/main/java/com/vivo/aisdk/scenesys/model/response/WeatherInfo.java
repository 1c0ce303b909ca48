/*
 * Reads either the sunrise or the sunset time string from the response, chosen by its "type"
 * field, and parses it with the pattern "yyyy-MM-dd HH:mm" into a TimePair. A failed parse marks
 * the result with SDK_ERROR.
 */
package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.AISdkConstant;
import com.vivo.aisdk.scenesys.utils.SceneUtils;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.base.ISceneResult;
import com.vivo.aisdk.scenesys.model.base.TimePair;

import org.json.JSONObject;

public class WeatherInfo extends ISceneResult {
    private TimePair time;
    private final int SUNRISE = 0;
    private final int SUNSET = 1;

    public WeatherInfo(ApiResponse response) {
        super(response);
    }

    public TimePair getTime() {
        return time;
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        int type = jsonObject.optInt("type", -1);
        // Only type 0 selects "sunrise"; every other value, including the -1 used when "type" is
        // missing, selects "sunset".
        String timeStr = jsonObject.optString(
                type == SUNRISE ? "sunrise" : "sunset",
                null);
        time = SceneUtils.parseTimePair(timeStr, "yyyy-MM-dd HH:mm");
        // resultCode is the inherited field, so a null time turns the whole result into SDK_ERROR.
        if (time == null) {
            resultCode = AISdkConstant.ResultCode.SDK_ERROR;
        }
    }
}
