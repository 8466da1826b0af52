// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.View (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * A named view of a database. Its map function is kept with the database, and every query runs it
 * afresh, so the rows always match the current documents.
 */
public class View {

    private final Database database;
    private final String name;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    /**
     * Sets the map function. Returns true if the version differs from the one set before.
     */
    public boolean setMap(Mapper mapBlock, String version) {
        DatabaseStore store = database.store;
        store.lock.lock();
        try {
            store.mappers.put(name, mapBlock);
            return !version.equals(store.mapVersions.put(name, version));
        } finally {
            store.lock.unlock();
        }
    }

    /**
     * A query over all rows, in ascending key order.
     */
    public Query createQuery() {
        return new Query(database, name);
    }
}
