/*
 * Extracts a file name's extension.
 */
package com.vivo.aisdk.support;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file name's extension with its dot, such as ".jpg"; empty when it has none. */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text from the last dot, so a.tar.gz gives .gz and .bashrc gives the whole
        // name.
        return dot < 0 ? "" : name.substring(dot);
    }
}
