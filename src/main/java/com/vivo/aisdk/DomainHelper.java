/*
 * Holds one process-wide base URL for cloud calls, built by init and read by getDomain; before
 * init it is empty.
 */
package com.vivo.aisdk;

import android.content.Context;
import android.os.SystemProperties;

/**
 * The server that the SDK's cloud calls go to: the host named by the system property
 * persist.aisdk.domain, which points the SDK at a server of one's own (this machine in a run).
 */
public final class DomainHelper {
    private static final DomainHelper INSTANCE = new DomainHelper();
    private String domain = "";

    private DomainHelper() {
    }

    public static DomainHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the setting; release builds use https, others plain http. */
    public void init(Context context, boolean release) {
        String host = SystemProperties.get("persist.aisdk.domain", "");
        domain = host.isEmpty() ? "" : (release ? "https://" : "http://") + host;
    }

    /** The base URL of the cloud calls, empty while no server is set. */
    public String getDomain() {
        return domain;
    }
}
