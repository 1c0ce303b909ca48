/*
 * Wraps one engine Status entry without reading it; parseData, the only way to build one, refuses
 * null or empty JSON, and the wrapped object is the one passed in, not a copy.
 */
package com.vivo.aisdk.scenesys.model.base;

import org.json.JSONObject;

/**
 * One entry of the engine's Status list, kept as the engine gave it.
 */
public class StatusBean {
    private final JSONObject entry;

    private StatusBean(JSONObject entry) {
        this.entry = entry;
    }

    /** The entry, or null for an empty one, which the list skips. */
    public static StatusBean parseData(JSONObject json) {
        return json == null || json.length() == 0 ? null : new StatusBean(json);
    }

    public JSONObject getEntry() {
        return entry;
    }
}
