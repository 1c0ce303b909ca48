/*
 * Closes a resource without throwing: null counts as success, and false is returned only when
 * close() threw.
 */
package com.vivo.livewallpaper.behavioriqoo.util;

import java.io.Closeable;

public final class IoUtils {

    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
