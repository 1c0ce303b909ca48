/*
 * Listener that gets each scene event as an int code with JSON data.
 */
package com.vivo.aisdk.scenesys.base;

import org.json.JSONObject;

/**
 * Receives the scene events it registered for, on the main thread.
 */
public interface IEventCallback {
    void onNotify(int event, JSONObject data);
}
