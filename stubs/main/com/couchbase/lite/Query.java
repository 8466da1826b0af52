// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Query (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * All rows of a view, ascending by key.
 */
public class Query {

    private final Database database;
    private final String viewName;

    Query(Database database, String viewName) {
        this.database = database;
        this.viewName = viewName;
    }

    /**
     * Maps the current documents (including writes made earlier in a running transaction) and
     * returns a snapshot of the rows.
     */
    public QueryEnumerator run() throws CouchbaseLiteException {
        return new QueryEnumerator(database.store.query(database, viewName));
    }
}
