/*
 * Stores models of one type as Couchbase Lite documents and reads them back. Each save writes the
 * subclass's top-level properties, a "type" tag and the whole model under "model". Reads check the
 * tag and rebuild the model from "model" through Gson. Listing and bulk deletion go through a view
 * named after the type. Its map function passes only documents with a matching tag to the
 * subclass's mapDocument. Each public operation fetches the database from the DatabaseManager,
 * which opens it on first use.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import com.google.gson.Gson;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * T is the stored model class. typeName both tags every written document and names the view.
 */
public abstract class BaseRepository<T> implements Closeable {

    protected final DatabaseManager databaseManager;
    private final String typeName;
    private final Class<T> modelClass;

    protected BaseRepository(String typeName, Class<T> modelClass, DatabaseManager databaseManager) {
        this.typeName = typeName;
        this.modelClass = modelClass;
        this.databaseManager = databaseManager;
    }

    /**
     * Subclass properties go in first, so a subclass key named "type" or "model" is overwritten.
     * When getDocumentId gives null or empty, a random UUID becomes the id and every save makes a
     * new document. A non-empty id addresses the same document each time. Returns false for a null
     * model or for a reported CouchbaseLiteException.
     */
    private boolean saveDocument(T model, Database database) {
        if (model == null) return false;
        Map<String, Object> properties = new HashMap<>();
        properties.putAll(toProperties(model));
        properties.put("type", typeName);
        properties.put("model", model);
        String documentId = getDocumentId(model);
        Document document = database.getDocument(TextUtils.isEmpty(documentId) ? UUID.randomUUID().toString() : documentId);
        try {
            document.putProperties(properties);
            return true;
        } catch (CouchbaseLiteException e) {
            ExceptionUtilities.reportException(e);
            return false;
        }
    }

    // Round-trips the stored value through Gson to get an instance of the model class.
    private T convertModel(Object o) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(o), modelClass);
    }

    public View createView() {
        Database database;
        try {
            database = databaseManager.getDatabase();
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
        // The view name is the type plus "s", e.g. "category" gives "categorys".
        String viewName = String.format("%ss", typeName);
        View view = database.getView(viewName);
        // The version passed with the map tells Couchbase Lite when the stored index is stale and
        // must be rebuilt from the new map function.
        view.setMap((document, emitter) -> {
            Object entityType = document.get("type");
            if (typeName.equals(entityType)) {
                mapDocument(document, emitter);
            }
        }, getViewVersion());
        return view;
    }

    /**
     * Returns null for an empty id, an unavailable database, a missing document, or a document
     * tagged with another type. For example, a place id looked up through the category repository
     * yields null.
     */
    public T findById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        Database database;
        try {
            database = databaseManager.getDatabase();
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
        Document doc = database.getExistingDocument(id);
        if (doc == null) return null;
        Object type = doc.getProperty("type");
        if (!typeName.equals(type)) return null;
        return convertModel(doc.getProperty("model"));
    }

    /**
     * Called only for documents tagged with this repository's type. The emitted key decides the
     * order of query rows and so the order getAll returns.
     */
    protected abstract void mapDocument(Map<String, Object> document, Emitter emitter);

    public boolean save(T model) {
        Database database;
        try {
            database = databaseManager.getDatabase();
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
            return false;
        }
        return saveDocument(model, database);
    }

    /**
     * A null or empty list returns true without opening the database. Saving stops at the first
     * failure, and returning false from the transaction rolls back the earlier saves from the same
     * list.
     */
    public boolean saveAll(List<T> list) {
        if (Utilities.isNullOrEmpty(list)) return true;
        Database database;
        try {
            database = databaseManager.getDatabase();
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
            return false;
        }
        return database.runInTransaction(() -> {
            for (T model : list) {
                if (!saveDocument(model, database)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Adds nothing by default. Subclasses copy the fields their view keys on to the top level,
     * because mapDocument sees the raw document where the model sits nested under "model".
     */
    protected Map<String, Object> toProperties(T model) {
        return new HashMap<>();
    }

    /**
     * Deletes every row of the type's view inside one transaction. A reported
     * CouchbaseLiteException returns false and rolls back the deletions already made. Unlike the
     * other methods, an IOException from getDatabase is thrown to the caller.
     */
    public boolean deleteAll() throws IOException {
        return databaseManager.getDatabase().runInTransaction(() -> {
            try {
                Query query = createView().createQuery();
                QueryEnumerator enumerator = query.run();
                while (enumerator.hasNext()) {
                    Document document = enumerator.next().getDocument();
                    document.delete();
                }
                return true;
            } catch (CouchbaseLiteException e) {
                ExceptionUtilities.reportException(e);
                return false;
            }
        });
    }

    /**
     * The default null means each save gets a fresh random document id.
     */
    protected String getDocumentId(T model) {
        return null;
    }

    /**
     * Rows come back in view key order, and each document's "model" is rebuilt through
     * convertModel. A query failure is reported and gives null, not an empty list.
     */
    public List<T> getAll() {
        try {
            Query query = createView().createQuery();
            QueryEnumerator enumerator = query.run();
            List<T> list = new ArrayList<>();
            while (enumerator.hasNext()) {
                QueryRow row = enumerator.next();
                Document document = row.getDocument();
                list.add(convertModel(document.getProperties().get("model")));
            }
            return list;
        } catch (CouchbaseLiteException e) {
            ExceptionUtilities.reportException(e);
            return null;
        }
    }

    /**
     * Change this string whenever a subclass changes mapDocument, so existing indexes are rebuilt.
     */
    protected String getViewVersion() {
        return "v1.0";
    }

    /**
     * Closes the manager this repository was built with. Any other holder of that same manager
     * then sees getDatabase throw.
     */
    @Override
    public void close() {
        if (databaseManager != null) {
            databaseManager.close();
        }
    }

}
