/*
 * Builds and holds the SDK's single entry object, then verifies access and starts its modules on a
 * background thread. Builder.init checks the context, user id and app id, and the private
 * constructor stores these values in SdkGlobalHolder before calling initSDK. InitThread migrates
 * data and verifies access; on success it sets up domains, location, package and config managers,
 * HTTP parameters, the five routed frames and optional data tracking. If a callback was given,
 * each outcome is posted to it on the main thread through MAIN_HANDLER, and destroy releases the
 * package manager and the same five frames.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.datatrack.DataTracker;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.service.PackageManager;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;

/**
 * AI组件的初始化入口，鉴权不通过，SDK提供的所有功能将不可用
 */

@SuppressWarnings("unused")
public class AISdkManager {
    /**
     * Declared volatile so that an instance assigned by Builder.init on one thread is seen by
     * getInstance on other threads. Calling init again replaces the instance outright; nothing is
     * merged.
     */
    private static volatile AISdkManager sInstance;
    private Context mContext;
    private String mUserId;
    private String mAppId;
    private AISdkApiCallback mInitCallback;
    private int mLogValue;
    private ISecurityCipher mSecurityCipher;
    private Application mApplication;

    /**
     * Bound to the main looper when the class loads. Every init result is posted through it, so
     * the callback runs on the main thread even though InitThread produces the result.
     */
    private final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Only Builder.init calls this, after its checks. The global holder is filled before initSDK
     * so the shared values are stored before InitThread starts. sInstance is assigned only after
     * this constructor returns, so on a first init getInstance still throws while initSDK runs.
     */
    private AISdkManager(Builder builder) {
        this.mContext = builder.context;
        this.mUserId = builder.userId;
        this.mInitCallback = builder.callback;
        this.mLogValue = builder.logValue;
        this.mSecurityCipher = builder.securityCipher;
        this.mApplication = builder.application;
        this.mAppId = builder.appId;
        SdkGlobalHolder.getInstance().setupSecurityCipher(mSecurityCipher);
        SdkGlobalHolder.getInstance().setupUserId(mUserId);
        SdkGlobalHolder.getInstance().setAppId(mAppId);
        SdkGlobalHolder.getInstance().setApplication(mApplication);
        SdkGlobalHolder.getInstance().setPid(Process.myPid());
        if (mContext != null) {
            SdkGlobalHolder.getInstance().setPackageName(mContext.getPackageName());
        }
        initSDK();
    }

    /**
     * Each setter stores one value and returns this for chaining; nothing is validated until init.
     */
    public static class Builder {
        private Context context;
        private String userId;
        private String appId;
        private AISdkApiCallback callback;
        private int logValue;
        private ISecurityCipher securityCipher;
        private Application application;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder logValue(int logValue) {
            this.logValue = logValue;
            return this;
        }

        public Builder securityCipher(ISecurityCipher securityCipher) {
            this.securityCipher = securityCipher;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        /**
         * Throws IllegalArgumentException for a null context, or for a userId or appId that is
         * null or empty, since TextUtils.isEmpty covers both cases. The callback, cipher,
         * application and log value are optional. Every call builds a new manager and starts
         * another InitThread.
         */
        public void init() {
            if (context == null) {
                throw new IllegalArgumentException("Context should not be null!");
            }
            if (TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("userId should not be null!");
            }
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId should not be null!");
            }
            AISdkManager.setSingleton(new AISdkManager(this));
        }
    }

    private static void setSingleton(AISdkManager instance) {
        sInstance = instance;
    }

    /**
     * Static and independent of getInstance, so it runs even if init never happened. It does not
     * clear sInstance, so getInstance keeps returning the last built manager after destroy.
     */
    public static void destroy() {
        PackageManager.getInstance().release();
        RouterManager.getInstance().releaseFrame(RouterManager.NLP_PREFIX);
        RouterManager.getInstance().releaseFrame(RouterManager.CV_PREFIX);
        RouterManager.getInstance().releaseFrame(RouterManager.NMT_PREFIX);
        RouterManager.getInstance().releaseFrame(RouterManager.SCENESYS_PREFIX);
        RouterManager.getInstance().releaseFrame(RouterManager.AWARENESS_PREFIX);
    }

    /**
     * Throws IllegalUseException until Builder.init has finished building a manager. The static
     * useX methods reach the frames without calling this.
     */
    public static AISdkManager getInstance() {
        if (sInstance == null) {
            throw new IllegalUseException("You should init AISdkManager first.");
        }
        return sInstance;
    }

    /**
     * A null context ends initialization at once with PARAMS_ILLEGAL, and no InitThread is
     * started. A failure in FbeCompat.appInit is only logged, so startup still goes on to
     * InitThread.
     */
    private void initSDK() {
        /*LogUtils需要优先初始化*/
        if (mContext != null) {
            LogUtils.setLogValue(mContext, mLogValue);
            LogUtils.setTag(mContext.getPackageName());
            try {
                FbeCompat.appInit(mContext);
            } catch (Exception e) {
                LogUtils.e("FbeCompat appInit " + e.toString());
            }
            LogUtils.i("init SDK version = " + AISdkConstant.VERSION_NAME);
            new InitThread().start();
        } else {
            setSDKInitResult(AISdkConstant.ResultCode.PARAMS_ILLEGAL);
            LogUtils.e("init sdk params illegal , context is null");
        }
    }

    /**
     * An inner, non-static class so it can read mContext and mApplication and call
     * setSDKInitResult on the enclosing manager.
     */
    class InitThread extends Thread {

        private InitThread() {
            super("AiSdk-InitThread");
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            super.run();
            // Data migration runs first, before the frame check, verification or any module setup.
            FbeCompat.migrateData();
            boolean access;
            // These calls go through createFrame, the same path the public useX methods use. The
            // && chain stops at the first frame that is not null, so verify is skipped only when
            // CV, NLP, SceneSys and NMT all return null and awareness does not.
            if (AISdkManager.useCV() == null && AISdkManager.useNLP() == null
                    && AISdkManager.useSceneSys() == null && AISdkManager.useNmt() == null
                    && AISdkManager.useAwareness() != null) {
                /*仅有awareness模块可用时直接视为鉴权通过*/
                SdkGlobalHolder.getInstance().setCertified(true);
                access = true;
            } else {
                access = SdkGlobalHolder.getInstance().verify(mContext);
            }
            // On failure the callback gets VERIFY_ERROR, and the return skips domain setup, initBg
            // and the OK post, so one run posts exactly one result.
            if (!access) {
                LogUtils.e("init sdk HAS NO ACCESS!!");
                setSDKInitResult(AISdkConstant.ResultCode.VERIFY_ERROR);
                return;
            } else {
                // Domain setup uses the context held by SdkGlobalHolder, not this manager's
                // mContext.
                final Context gContext = SdkGlobalHolder.getInstance().getContext();
                DomainHelper.getInstance().init(gContext, true);
                initBg();
            }
            setSDKInitResult(AISdkConstant.ResultCode.OK);
        }

        /**
         * Runs only after access is granted. The return value of ConfigManager.getInstance is
         * discarded. Frames are initialized after the location, package, config and HTTP helpers,
         * and data tracking is skipped when the builder was given no Application.
         */
        private void initBg() {
            /*初始化定位信息获取*/
            LocationHolder.getInstance().init();
            /*初始化包管理的相关功能*/
            PackageManager.getInstance().init();
            /*初始化配置管理的相关功能*/
            ConfigManager.getInstance();
            HttpParamsUtils.init();

            initModule();
            /*为了获取app的以及相关的一些信息*/
            if (mApplication != null) {
                DataTracker.getInstance().init(mApplication, String.valueOf(AISdkConstant.VERSION_CODE), AISdkConstant.VERSION_NAME);
            }
        }

        /**
         * Initializes the same five prefixes that destroy releases, in the order NLP, CV, NMT,
         * SceneSys, awareness.
         */
        private void initModule() {
            RouterManager.getInstance().initFrame(RouterManager.NLP_PREFIX);
            RouterManager.getInstance().initFrame(RouterManager.CV_PREFIX);
            RouterManager.getInstance().initFrame(RouterManager.NMT_PREFIX);
            RouterManager.getInstance().initFrame(RouterManager.SCENESYS_PREFIX);
            RouterManager.getInstance().initFrame(RouterManager.AWARENESS_PREFIX);
        }
    }


    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    /**
     * Does nothing when no callback was given. The result code goes in onAiResult's first
     * argument, with 0 as the second and a null stat, and params arrives as an empty array.
     */
    private void setSDKInitResult(final int result) {
        if (mInitCallback != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mInitCallback.onAiResult(result, 0, null);
                }
            });
        }
    }

    /**
     * Each useX method calls RouterManager.createFrame with its own prefix and does not need
     * getInstance. InitThread's access check depends on the null or non-null result of these same
     * calls.
     */
    public static IFrame useNLP() {
        return RouterManager.getInstance().createFrame(RouterManager.NLP_PREFIX);
    }

    public static IFrame useCV() {
        return RouterManager.getInstance().createFrame(RouterManager.CV_PREFIX);
    }

    public static IFrame useNmt() {
        return RouterManager.getInstance().createFrame(RouterManager.NMT_PREFIX);
    }

    public static IFrame useSceneSys() {
        return RouterManager.getInstance().createFrame(RouterManager.SCENESYS_PREFIX);
    }

    public static IFrame useAwareness() {
        return RouterManager.getInstance().createFrame(RouterManager.AWARENESS_PREFIX);
    }

}
