/*
 * Turns a request id and a response body into one JSON object string. A body starting with { is
 * parsed as the object itself, one starting with [ goes under data as an array, and other
 * non-empty text goes under data as a string. requestId is then added in every case.
 */
package com.vivo.aisdk.response;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse2 {
    private static final String TAG = "ApiResponse";

    private static final String REQUEST_ID_KEY = "requestId";
    private static final String DATA_KEY = "data";

    private static final String OBJECT_PREFIX = "{";
    private static final String ARRAY_PREFIX = "[";

    /**
     * 请求的ID
     */
    private String requestId;

    /**
     * 返回的正文内容
     */
    private String body;

    private JSONObject buildJsonObject() {
        JSONObject result = null;
        try {
            // Example: body "{bad" fails to parse, so the finally block yields
            // {"requestId":"<id>"}; an empty body gives the same result.
            if (!TextUtils.isEmpty(body)) {
                if (body.startsWith(OBJECT_PREFIX)) {
                    result = new JSONObject(body);
                } else if (body.startsWith(ARRAY_PREFIX)) {
                    JSONArray jsonArray = new JSONArray(body);
                    result = new JSONObject();
                    result.put(DATA_KEY, jsonArray);
                } else {
                    result = new JSONObject();
                    result.put(DATA_KEY, body);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse response error " + e);
        } finally {
            if (result == null) {
                result = new JSONObject();
            }

            try {
                // Done in finally so the id is present even after a parse error; it overwrites any
                // requestId already in the body object.
                result.put(REQUEST_ID_KEY, requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // The JSON is rebuilt from the current fields on each call.
        return buildJsonObject().toString();
    }
}
