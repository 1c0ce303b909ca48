/*
 * The receiving end of one scene engine call, given the engine's reply as an ApiResponse.
 */
package com.vivo.aisdk.scenesys.request;

import com.vivo.aisdk.scenesys.model.ApiResponse;

/**
 * A request to the scene engine, told its answer (null when there is none).
 */
public interface ISceneRequest {
    void onResponse(ApiResponse response);
}
