// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Emitter (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * Adds one row to a view for the document being mapped. A null key is ignored.
 */
public interface Emitter {

    void emit(Object key, Object value);
}
