package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;

/**
 * Requests intention data by ID. The implementation may return null when the request body cannot
 * be built.
 */
public interface IntentionApi {

    /**
     * Request the intent data.
     *
     * @param intentionId The intent ID.
     * @param callback The callback.
     * @param timeout  The timeout.
     * @return A {@link SceneApiRequest} with the processed data.
     */
    SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeout);

}
