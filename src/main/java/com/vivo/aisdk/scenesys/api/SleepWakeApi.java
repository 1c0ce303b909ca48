package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.model.response.WakeSleepInfo;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

/**
 * Date-based wake and sleep lookups go through a submitted request, with the result delivered to
 * the callback within the timeout. Day-of-week predictions return their result straight from the
 * call. The dayOfWeek and date values are passed on unchanged, with no range check in the
 * implementation.
 */
public interface SleepWakeApi {

    /**
     * Get the wake up time.
     *
     * @param year The year.
     * @param month The month of the given year.
     * @param date The date of the given day.
     * @param callback The callback.
     * @param timeout  The timeout.
     * @return A {@link SceneApiRequest} with the processed data.
     */
    SceneApiRequest getWakeTime(int year, int month, int date,
            AISdkApiCallback callback, long timeout);

    /**
     * Get the bed time.
     *
     * @param year The year.
     * @param month The month of the given year.
     * @param date The date of the given day.
     * @param callback The callback.
     * @param timeout  The timeout.
     * @return A {@link SceneApiRequest} with the processed data.
     */
    SceneApiRequest getSleepTime(int year, int month, int date,
            AISdkApiCallback callback, long timeout);

    /**
     * Get the predicted sleep time by the given day of week.
     *
     * @param dayOfWeek The day of week index.
     * @return The {@link WakeSleepInfo} contains wake and sleep time data.
     */
    WakeSleepInfo predictSleepTime(int dayOfWeek);

    /**
     * Get the predicted wake time by the given day of week.
     *
     * @param dayOfWeek The day of week index.
     * @return  The {@link WakeSleepInfo} contains wake and sleep time data.
     */
    WakeSleepInfo predictWakeTime(int dayOfWeek);

}
