/*
 * Static string helper; a string holding only spaces does not count as empty.
 */
package org.garnevio.android.utils;

public final class StringUtils {

    /**
     * True for null or zero length.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
