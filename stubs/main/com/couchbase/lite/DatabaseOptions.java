// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.DatabaseOptions (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * Only create is kept here, while Couchbase Lite's DatabaseOptions also set read-only mode,
 * storage type and an encryption key.
 */
public class DatabaseOptions {

    // Read by Manager.openDatabase.
    boolean create;

    /**
     * With true, opening a database that does not exist creates it.
     */
    public void setCreate(boolean create) {
        this.create = create;
    }
}
