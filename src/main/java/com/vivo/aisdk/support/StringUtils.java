/*
 * Lenient string to int parsing.
 */
package com.vivo.aisdk.support;

public final class StringUtils {
    private StringUtils() {
    }

    /** The number in the string, or the default when it holds none. */
    public static int parse2Int(String value, int defValue) {
        try {
            // Trims first, so " 42 " gives 42; "4.2", "" and null (its NullPointerException is
            // caught) give the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defValue;
        }
    }
}
