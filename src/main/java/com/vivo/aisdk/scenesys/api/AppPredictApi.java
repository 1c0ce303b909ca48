package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.AppPredictInfo;

import java.util.Map;

/**
 * Get the app predicted info.
 */
public interface AppPredictApi {

    /**
     * Get predict app info
     * @param map the top app prediction request param.
     * @return app predict info
     * @see AppPredictInfo
     */
    AppPredictInfo getAppPredictInfo(Map<String, Object> map);
}
