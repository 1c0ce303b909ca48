/*
 * Supplies the hostname verifier that BaseRequestBuilder.newCall installs on each client, as one
 * shared instance.
 */
package com.vivo.aisdk.http.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsUtils {
    private static final String TAG = "HttpsUtils";

    public static HostnameVerifier getHostnameVerifier(){
        return DefaultHostnameVerifier.INSTANCE;
    }

    static class DefaultHostnameVerifier implements HostnameVerifier{

        private static DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

        private DefaultHostnameVerifier() {}

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the platform's current default verifier on each check, so a later change to
            // that default is picked up.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
