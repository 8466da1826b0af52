// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.CouchbaseLiteException (library not loadable
// under Robolectric).
package com.couchbase.lite;

/**
 * A failed database operation. Checked, and unrelated to IOException.
 */
public class CouchbaseLiteException extends Exception {

    /**
     * Holds only a message, unlike Couchbase Lite's exception, which also carries a Status that
     * getCBLStatus returns.
     */
    public CouchbaseLiteException(String message) {
        super(message);
    }
}
