/*
 * Event with id 0 whose payload lists intention ids as JSON; for example ids 3 and 7 give
 * {"version":1,"intentionIds":[3,7]}.
 */
package com.vivo.aisdk.scenesys.model.event;

import com.vivo.aisdk.scenesys.base.Event;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JspIntentionEvent extends Event {
    private final static int VERSION = 1;
    private static final String TAG = "JspIntentionEvent";
    private int[] mIntentionIds;

    public JspIntentionEvent(final int... intentionIds) {
        // Public construction always starts with pull-up off; setPullUp can turn it on before the
        // event is registered.
        this(false, intentionIds);
    }

    private JspIntentionEvent(final boolean pullUp, int... intentionIds) {
        super(pullUp);
        // The varargs array is kept by reference, so later changes to a caller-supplied array show
        // up in getDataJson.
        this.mIntentionIds = intentionIds;
    }

    @Override
    public int getEventId() {
        return 0;
    }

    @Override
    public String getDataJson() {

        // Null only when null is passed explicitly as the array; calling with no ids gives an
        // empty array and "intentionIds":[].
        if (mIntentionIds == null) {
            return null;
        }
        JSONObject root = new JSONObject();
        try {
            JSONArray intentionArray = new JSONArray();
            for (int intention : mIntentionIds) {
                intentionArray.put(intention);
            }
            root.put("version", VERSION);
            root.put("intentionIds", intentionArray);
        } catch (JSONException e) {
            LogUtils.e(TAG, "getDataJson error", e);
            return null;
        }
        return root.toString();
    }
}
