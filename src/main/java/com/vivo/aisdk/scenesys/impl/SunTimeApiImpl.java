/*
 * Looks up the sunrise or sunset time for a given day type with one blocking SceneServiceClient
 * request under module id 2. Both methods put dayType into a single-entry JSON under the key
 * dayType, differ only in request type, 0 for sunrise and 1 for sunset, and wrap the response in
 * WeatherInfo.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.scenesys.api.SunTimeApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.model.response.WeatherInfo;
import com.vivo.aisdk.scenesys.service.SceneServiceClient;
import com.vivo.aisdk.scenesys.utils.SceneUtils;

public class SunTimeApiImpl implements SunTimeApi, InvokeApi {

    private static final String DAY_TYPE_KEY = "dayType";


    // Request types
    private static final int SUNRISE_CODE = 0;
    private static final int SUNSET_CODE = 1;

    private SunTimeApiImpl() {
    }

    static class SunTimeHolder {
        private static SunTimeApiImpl sInstance = new SunTimeApiImpl();

        private SunTimeHolder() {
        }
    }

    public static SunTimeApiImpl getInstance() {
        return SunTimeHolder.sInstance;
    }


    @Override
    public WeatherInfo getSunriseTime(int dayType) {
        // For dayType 1 the payload holds dayType with value 1 and goes out with type 0;
        // getSunsetTime sends the same payload with type 1.
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), SUNRISE_CODE, SceneUtils.singleEntryJson(DAY_TYPE_KEY, dayType));
        return new WeatherInfo(response);
    }

    @Override
    public WeatherInfo getSunsetTime(int dayType) {
        ApiResponse response = SceneServiceClient.getInstance().
                syncRequestByType(getModuleId(), SUNSET_CODE, SceneUtils.singleEntryJson(DAY_TYPE_KEY, dayType));
        return new WeatherInfo(response);
    }

    @Override
    public int getModuleId() {
        return 2;
    }
}
