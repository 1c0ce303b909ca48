/*
 * Wraps the vcode Tracker behind a singleton, with a one-time init and an upload of single events.
 * On overseas builds, as reported by Utils.isOverseas, both methods return without doing anything.
 * Upload sends nothing until init has reached TrackerConfig.initByComponent, because it checks the
 * shared init flag.
 */
package com.vivo.aisdk.datatrack;

import android.app.Application;

import androidx.annotation.Keep;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class DataTracker {
    private static final String TAG = "DataTracker";
    /**
     * 埋点模块ID
     */
    public static final String MODULE_ID = "S352";
    private static final String SDK_PACKAGE_NAME = "com.vivo.aisdk";

    /**
     * Static, so the init state is shared by every caller. It is set only after initByComponent
     * has been called.
     */
    private static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    static class DataTrackerHolder {
        private static final DataTracker sDataTracker = new DataTracker();

        private DataTrackerHolder() {
        }
    }

    public static DataTracker getInstance(){
        return DataTrackerHolder.sDataTracker;
    }

    public void init(Application app, String appId, String appKey) {
        if (Utils.isOverseas()) {
            LogUtils.d(TAG,"isOverseas product no init data tracker");
            return;
        }

        if (!mHasInit.get()) {
            LogUtils.i(TAG, "DataTracker init");
            try {
                // Probes for the vcode class by name first. When the library is absent, init logs
                // and returns with the flag still false, so a later call tries again.
                Class.forName("com.vivo.vcode.TrackerConfig");
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG,"can not found vcode sdk");
                return;
            }
            TrackerConfig.initByComponent(app,
                    false,
                    new ModuleInfo(MODULE_ID,
                            appId,
                            appKey,
                            SDK_PACKAGE_NAME,
                            1));
            mHasInit.set(true);
        }

    }

    public void upload(String eventId,Map<String,String> params){
        if (Utils.isOverseas()){
            return;
        }
        if (mHasInit.get() ) {
            LogUtils.d("VCode","eventId: "
                    + eventId
                    + " params="
                    + (params == null ? null : params.toString()));
            // Timestamps the event with the current time and a duration of 0.
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L,params));
        }
    }

}
