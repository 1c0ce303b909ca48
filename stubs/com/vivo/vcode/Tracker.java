package com.vivo.vcode;

import android.util.Log;

import com.vivo.vcode.bean.SingleEvent;

/**
 * Stand-in for the vendor analytics SDK's tracker: it logs each event with its parameters.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void onSingleEvent(SingleEvent event) {
        Log.i("VCode", "event " + event);
    }
}
