/*
 * Keeps SDK-wide state in one lazily created per-process singleton, which setters fill with
 * caller-supplied values and getters return unchanged. The three version getters are synchronized
 * and, while their cached value is still -1, call checkServiceVersion, which re-reads all three
 * versions through the context that FbeCompat supplies. verify recomputes the certification flag
 * through AuthUtils and stores it.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.aisdk.base.ISecurityCipher;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.AuthUtils;
import com.vivo.aisdk.support.PackageUtils;
import com.vivo.aisdk.support.Utils;

/**
 * Sdk 内部全局变量保存类.
 */
public class SdkGlobalHolder {

    private static final String SERVICE_PKG = "com.vivo.aiservice";

    private ISecurityCipher mSecurityCipher;
    private Application mApplication;
    private Handler mMainHandler;

    private String mPackageName;
    private String mAppId;
    private String mUserId;

    /* Ai service package version code */
    private int mServiceVersion = -1;
    /**
     * -1 means "not read yet", and it makes the matching getter call checkServiceVersion.
     */
    private int mNlpVersion = -1;
    private int mCvVersion = -1;

    private int mPid;
    /**
     * Volatile, so a flag written by verify or setCertified on one thread is seen by other threads
     * without locking.
     */
    private volatile boolean isCertified;

    /**
     * Private, so instances come only from getInstance; the handler is bound to the main looper
     * whichever thread creates it.
     */
    private SdkGlobalHolder() {
        mMainHandler = new Handler(Looper.getMainLooper());
        mPid = android.os.Process.myPid();
    }

    private static volatile SdkGlobalHolder sInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one is created.
     */
    public static SdkGlobalHolder getInstance() {
        if (sInstance == null) {
            synchronized (SdkGlobalHolder.class) {
                if (sInstance == null) {
                    sInstance = new SdkGlobalHolder();
                }
            }
        }
        return sInstance;
    }

    /**
     * Overwrites all three versions at once, and is not itself synchronized; if a source still
     * yields -1, the next getter call reads again.
     */
    public void checkServiceVersion() {
        mServiceVersion = PackageUtils.getVersionCode(getContext(), SERVICE_PKG);
        mNlpVersion = Utils.getNlpMeta(getContext());
        mCvVersion = Utils.getCvMeta(getContext());
    }

    public String getAppId() {
        return mAppId;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Comes from FbeCompat, not mApplication, so setApplication does not change it.
     */
    public Context getContext() {
        return FbeCompat.getGlobalContext();
    }

    public synchronized int getCvVersion() {
        if (mCvVersion == -1) {
            checkServiceVersion();
        }
        return mCvVersion;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public synchronized int getNlpVersion() {
        if (mNlpVersion == -1) {
            checkServiceVersion();
        }
        return mNlpVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getPid() {
        return mPid;
    }

    public ISecurityCipher getSecurityCipher() {
        return mSecurityCipher;
    }

    public synchronized int getServiceVersion() {
        if (mServiceVersion == -1) {
            checkServiceVersion();
        }

        return mServiceVersion;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isCertified() {
        return isCertified;
    }


    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void setCertified(boolean certified) {
        isCertified = certified;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPid(int pid) {
        mPid = pid;
    }

    public void setupSecurityCipher(ISecurityCipher securityCipher) {
        mSecurityCipher = securityCipher;
    }

    public void setupUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Replaces the stored flag with the new result, so a failed check clears an earlier
     * setCertified(true).
     */
    public boolean verify(Context context) {
        isCertified = AuthUtils.verifySdk(context);
        return isCertified;
    }
}
