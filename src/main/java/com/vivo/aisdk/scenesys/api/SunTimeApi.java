package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.WeatherInfo;

/**
 * Both lookups take the same dayType and return a WeatherInfo. The implementation sends dayType
 * unchanged under the key "dayType".
 */
public interface SunTimeApi {

    /**
     * Get the sunrise time.
     *
     * @param dayType The type of day.
     * @return The {@link WeatherInfo} contains sunrise time data.
     */
    WeatherInfo getSunriseTime(int dayType);

    /**
     * Get the sunset time.
     *
     * @param dayType The type of day.
     * @return The {@link WeatherInfo} contains sunset time data.
     */
    WeatherInfo getSunsetTime(int dayType);

}
