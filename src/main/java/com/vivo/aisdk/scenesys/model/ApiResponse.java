/*
 * Parses the scene engine's JSON reply into fields, or is filled through setters when built empty;
 * a failed parse is marked only by apiType staying null.
 */
package com.vivo.aisdk.scenesys.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene engine's answer: {"apiType", "code", "msg", "data"}, where data is JSON text. A text
 * that isn't such an envelope leaves apiType null.
 */
public class ApiResponse {
    private String apiType;
    private int code;
    private String msg;
    private String data;

    public ApiResponse() {
    }

    public ApiResponse(String json) {
        // A null text leaves code 0 and every string field null.
        if (json == null) {
            return;
        }
        try {
            JSONObject envelope = new JSONObject(json);
            // optInt gives 0 when code is missing or not a number.
            code = envelope.optInt("code");
            msg = envelope.optString("msg", null);
            // Whether data is a JSON string or a nested object, it is kept as text:
            // {"data":{"a":1}} stores {"a":1}.
            data = envelope.optString("data", null);
            apiType = envelope.has("apiType") ? envelope.getString("apiType") : null;
        } catch (JSONException e) {
            // Malformed text throws from the JSONObject constructor, before any field is set.
            apiType = null;
        }
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{apiType=" + apiType + ", code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
