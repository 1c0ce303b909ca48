/*
 * Base broadcast receiver for scene notifications. It accepts only the action "<own package>" +
 * BROADCAST_ACTION_SUFFIX, reads the int extra "event" and the optional JSON string extra "data",
 * and passes them to the subclass's onNotifyEvent.
 */
package com.vivo.aisdk.scenesys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StaticSceneReceiver extends BroadcastReceiver {
    private static final String TAG = "StaticSceneReceiver";

    public static final String BROADCAST_ACTION_SUFFIX = ".action.AIE_NOTIFY_SCENE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            // For example, package "com.example.app" expects
            // "com.example.app.action.AIE_NOTIFY_SCENE"; any other action is ignored.
            String expectedAction = context.getPackageName() + BROADCAST_ACTION_SUFFIX;
            if (action.equals(expectedAction)) {
                LogUtils.i(TAG, "receive broadcast! " + action);
                int event = intent.getIntExtra("event", 0);
                // An event of 0, which is also the value when the extra is missing, is dropped
                // without notifying.
                if (event == 0) {
                    return;
                }
                JSONObject jsonObject = null;
                String dataStr = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        jsonObject = new JSONObject(dataStr);
                    } catch (JSONException e) {
                        // Malformed JSON stops delivery entirely, rather than passing the event on
                        // with null data.
                        LogUtils.e(TAG, "parse json error, do not notify! ", e);
                        return;
                    }
                }

                onNotifyEvent(context, event, jsonObject);
            }

        }
    }

    /**
     * data is null when the "data" extra is absent or empty; event is never 0 here.
     */
    protected abstract void onNotifyEvent(Context context, int event, JSONObject data);
}
