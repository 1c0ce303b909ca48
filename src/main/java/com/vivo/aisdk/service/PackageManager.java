/*
 * Forwards package install and removal broadcasts to registered listeners through one lazily
 * created, process-wide instance. init creates the listener list and registers a receiver for
 * added and removed actions on the package scheme with the global SDK context; release clears the
 * list and unregisters that receiver. The receiver takes the package name from the intent data and
 * calls the matching method of each listener. Listeners added before init are ignored because the
 * list does not exist yet, and a second init replaces the list with an empty one.
 */
package com.vivo.aisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用新增或删除时进行回调
 */
public class PackageManager {

    private static volatile PackageManager sInstance = null;

    private List<IPackageListener> getListeners() {
        return mListeners;
    }

    /**
     * Double-checked locking; the volatile field makes sure another thread sees the instance only
     * fully built.
     */
    public static PackageManager getInstance() {
        if (sInstance == null) {
            synchronized (PackageManager.class) {
                if (sInstance == null) {
                    sInstance = new PackageManager();
                }
            }
        }
        return sInstance;
    }

    private PackageReceiver mPackageReceiver;

    private List<IPackageListener> mListeners;

    private PackageManager() {
    }

    public void init() {
        mListeners = new ArrayList<IPackageListener>();
        mPackageReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered without a handler, so broadcasts are delivered on the main thread.
        SdkGlobalHolder.getInstance().getContext().registerReceiver(mPackageReceiver, filter);
    }

    /**
     * Both steps depend on init having run; before it, both fields are null and nothing happens.
     */
    public void release() {
        if (mListeners != null) {
            mListeners.clear();
        }
        if (mPackageReceiver != null) {
            SdkGlobalHolder.getInstance().getContext().unregisterReceiver(mPackageReceiver);
        }
    }

    public void addPackageListener(IPackageListener listener) {
        // Duplicates are rejected, so one listener is called at most once per broadcast.
        if (mListeners != null && listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePackageListener(IPackageListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public interface IPackageListener {
        /**
         * 当应用安装时回调
         *
         * @param packageName
         */
        void onPackageAdded(String packageName);

        /**
         * 当应用删除时回调
         *
         * @param packageName
         */
        void onPackageRemoved(String packageName);
    }

    static class PackageReceiver extends BroadcastReceiver {
        private PackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // For data such as package:com.example.app the scheme-specific part is
            // com.example.app; a missing part means there is no package to report.
            if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            String action = intent.getAction();
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {
                // The list is read straight from the singleton with no lock and no copy, so
                // listeners change it while it is in use only at their own risk.
                List<IPackageListener> listeners = PackageManager.getInstance().getListeners();
                if (listeners != null && listeners.size() != 0) {
                    for (IPackageListener listener : listeners) {
                        if (listener != null) {
                            listener.onPackageAdded(pkgName);
                        }
                    }
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)) {
                List<IPackageListener> listeners = PackageManager.getInstance().getListeners();
                if (listeners != null && listeners.size() != 0) {
                    for (IPackageListener listener : listeners) {
                        if (listener != null) {
                            listener.onPackageRemoved(pkgName);
                        }
                    }
                }
            }
        }
    }
}
