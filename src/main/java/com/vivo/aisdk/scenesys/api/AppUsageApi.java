package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.AppUsageInfo;

/**
 * Get the app usage info.
 */
public interface AppUsageApi {

    /**
     * Get app usage info
     * @param duration The time range to check the app usage.
     * @return app usage info
     * @see AppUsageInfo
     */
    AppUsageInfo getAppUsageInfo(int duration);
}
