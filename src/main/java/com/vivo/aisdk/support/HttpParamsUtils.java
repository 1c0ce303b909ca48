/*
 * Caches two device identifiers in static fields: init reads both, and the getters return the
 * cached values, which are empty before init or when a read fails.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vivo.aisdk.SdkGlobalHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device identifiers that the cloud requests carry: the IMEI and the eMMC card id, read from
 * the platform once; empty where the app may not read them.
 */
public final class HttpParamsUtils {
    private static final String EMMC_CID = "/sys/block/mmcblk0/device/cid";
    private static String sImei = "";
    private static String sEmmcId = "";

    private HttpParamsUtils() {
    }

    public static void init() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        try {
            // getImei throws SecurityException without phone-state permission and
            // UnsupportedOperationException on devices without telephony; both leave an empty
            // value.
            String imei = context.getSystemService(TelephonyManager.class).getImei();
            sImei = imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            LogUtils.w("imei not readable: " + e.getMessage());
            sImei = "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(EMMC_CID))) {
            // Only the first line is used, trimmed of surrounding whitespace.
            String cid = reader.readLine();
            sEmmcId = cid == null ? "" : cid.trim();
        } catch (IOException e) {
            sEmmcId = "";
        }
    }

    public static String getImei() {
        return sImei;
    }

    public static String getEmmcId() {
        return sEmmcId;
    }
}
