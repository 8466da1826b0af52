// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.QueryRow (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * One emitted row: its key and the document that emitted it.
 */
public class QueryRow {

    private final Database database;
    private final String documentId;
    // A JSON value (Map, List, Double, String or Boolean), never null.
    final Object key;

    QueryRow(Database database, String documentId, Object key) {
        this.database = database;
        this.documentId = documentId;
        this.key = key;
    }

    public Document getDocument() {
        return database.getDocument(documentId);
    }

    public Object getKey() {
        return DatabaseStore.copy(key);
    }
}
