// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Database (library not loadable under
// Robolectric).
package com.couchbase.lite;

import java.util.HashMap;
import java.util.Map;

/**
 * A handle on one database's documents and views.
 */
public class Database {

    private final String path;
    final DatabaseStore store;

    Database(String path, DatabaseStore store) {
        this.path = path;
        this.store = store;
    }

    /**
     * Never null: the document may exist, be deleted or not be saved yet.
     */
    public Document getDocument(String documentId) {
        // A new Document on every call, unlike Couchbase Lite, which caches documents and gives
        // back the same object for an id while it is still in use.
        return new Document(this, documentId);
    }

    /**
     * Null when there is no live document with this id.
     */
    public Document getExistingDocument(String documentId) {
        store.lock.lock();
        try {
            return store.documents.containsKey(documentId) ? new Document(this, documentId) : null;
        } finally {
            store.lock.unlock();
        }
    }

    public View getView(String name) {
        return new View(this, name);
    }

    /**
     * Runs the task as one transaction. Returns true if it committed. If the task returns false or
     * throws, every write it made is undone (and the exception goes on to the caller).
     */
    public boolean runInTransaction(TransactionalTask task) {
        store.lock.lock();
        Map<String, Map<String, Object>> before = new HashMap<>(store.documents);
        boolean committed = false;
        try {
            committed = task.run();
            return committed;
        } finally {
            if (!committed) {
                store.documents.clear();
                store.documents.putAll(before);
            }
            store.lock.unlock();
        }
    }

    /**
     * Removes all documents and views. The next open with create gets an empty database.
     */
    public void delete() throws CouchbaseLiteException {
        DatabaseStore.delete(path, store);
    }
}
