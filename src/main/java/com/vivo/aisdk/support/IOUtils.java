/*
 * Closes any AutoCloseable, skipping null and logging, rather than throwing, any exception from
 * close.
 */
package com.vivo.aisdk.support;

public final class IOUtils {
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.e("IOUtils", "Error: " + e.getMessage());
            }
        }
    }
}
