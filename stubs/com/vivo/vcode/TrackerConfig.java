package com.vivo.vcode;

import android.app.Application;
import android.util.Log;

import com.vivo.vcode.bean.ModuleInfo;

/**
 * Stand-in for the vendor analytics SDK's set-up: it logs the module that registers.
 */
public final class TrackerConfig {
    private TrackerConfig() {
    }

    public static void initByComponent(Application application, boolean debug, ModuleInfo moduleInfo) {
        Log.i("VCode", "init " + moduleInfo);
    }
}
