// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.util.ArrayUtils (library not loadable under
// Robolectric).
package com.couchbase.lite.util;

public class ArrayUtils {

    /**
     * Returns an empty array for null, otherwise the array itself.
     */
    public static String[] nullToEmpty(String[] array) {
        return array == null ? new String[0] : array;
    }
}
