// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Document (library not loadable under
// Robolectric).
package com.couchbase.lite;

import java.util.Map;

/**
 * A document by id. Its properties are read from the database on every call.
 */
public class Document {

    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    /**
     * A copy of the saved properties, or null if the document is not saved or deleted.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getProperties() {
        DatabaseStore store = database.store;
        store.lock.lock();
        try {
            // The returned map has no _id or _rev entries, unlike Couchbase Lite, whose document
            // properties include both.
            return (Map<String, Object>) DatabaseStore.copy(store.documents.get(documentId));
        } finally {
            store.lock.unlock();
        }
    }

    public Object getProperty(String key) {
        Map<String, Object> properties = getProperties();
        return properties == null ? null : properties.get(key);
    }

    /**
     * Saves a deep JSON copy of the properties (objects in them are turned into JSON maps),
     * replacing what was saved before under this id.
     */
    @SuppressWarnings("unchecked")
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        Map<String, Object> json = (Map<String, Object>) DatabaseStore.toJson(properties);
        DatabaseStore store = database.store;
        store.lock.lock();
        try {
            // The put replaces the saved map with no revision check, unlike Couchbase Lite, which
            // rejects a put whose _rev does not match the current revision with a conflict.
            store.documents.put(documentId, json);
        } finally {
            store.lock.unlock();
        }
        return new SavedRevision();
    }

    /**
     * Deletes the document: it leaves views and getExistingDocument, and its id can be saved again.
     */
    public boolean delete() throws CouchbaseLiteException {
        DatabaseStore store = database.store;
        store.lock.lock();
        try {
            if (store.documents.remove(documentId) == null) {
                throw new CouchbaseLiteException("Document " + documentId + " not found");
            }
            return true;
        } finally {
            store.lock.unlock();
        }
    }
}
