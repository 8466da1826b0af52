// Part of the stand-in for Couchbase Lite 1.x (library not loadable under Robolectric): the data of
// one database, shared by every Manager that opens it.
package com.couchbase.lite;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one database in memory, keyed by files directory and database name, so that all Managers
 * for the same files see the same documents. Nothing is written to disk.
 * <p>
 * Document properties are stored as deep JSON copies (Map, List, Double, String, Boolean) and are
 * replaced, never changed in place. Every read and write holds the lock; a transaction holds it
 * throughout, so other threads never see its uncommitted writes.
 */
final class DatabaseStore {

    /**
     * Static, so databases outlive every Manager but are gone when the process ends, while
     * Couchbase Lite reads them back from its files on the next launch.
     */
    private static final Map<String, DatabaseStore> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static final Collator COLLATOR = Collator.getInstance(Locale.ROOT);

    final ReentrantLock lock = new ReentrantLock();
    // Live documents only: a deleted document is removed, so its id can be saved again.
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    final Map<String, Mapper> mappers = new HashMap<>();
    final Map<String, String> mapVersions = new HashMap<>();

    private DatabaseStore() {
    }

    /**
     * Returns the store under this path, creating it if allowed, or null.
     */
    static DatabaseStore open(String path, boolean create) {
        synchronized (STORES) {
            DatabaseStore store = STORES.get(path);
            if (store == null && create) {
                store = new DatabaseStore();
                STORES.put(path, store);
            }
            return store;
        }
    }

    /**
     * Empties the store and forgets its path, so the next open with create starts empty.
     */
    static void delete(String path, DatabaseStore store) {
        synchronized (STORES) {
            if (STORES.get(path) == store) {
                STORES.remove(path);
            }
        }
        store.lock.lock();
        try {
            store.documents.clear();
            store.mappers.clear();
            store.mapVersions.clear();
        } finally {
            store.lock.unlock();
        }
    }

    /**
     * A deep JSON copy of any value: objects become Maps, arrays Lists, numbers Doubles.
     */
    static Object toJson(Object value) {
        return fromTree(GSON.toJsonTree(value));
    }

    private static Object fromTree(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fromTree(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        // Every number comes back as a Double, so a stored 3 reads back as 3.0, while Couchbase
        // Lite's JSON parsing gives whole numbers back as Integer or Long.
        if (primitive.isNumber()) return primitive.getAsDouble();
        return primitive.getAsString();
    }

    /**
     * Copies a stored JSON value, so a caller changing it cannot change the store.
     */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    /**
     * Runs the view's map function over every live document and returns the rows sorted by key,
     * then by document id.
     */
    List<QueryRow> query(Database database, String viewName) throws CouchbaseLiteException {
        // Every query runs the map function over all documents again, unlike Couchbase Lite, which
        // keeps a stored index and maps again only the documents changed since the last query.
        lock.lock();
        try {
            Mapper mapper = mappers.get(viewName);
            if (mapper == null) {
                throw new CouchbaseLiteException("View " + viewName + " has no map function");
            }
            List<QueryRow> rows = new ArrayList<>();
            // Sorted by id, so rows with equal keys come in id order.
            for (Map.Entry<String, Map<String, Object>> entry : new TreeMap<>(documents).entrySet()) {
                String documentId = entry.getKey();
                @SuppressWarnings("unchecked")
                Map<String, Object> properties = (Map<String, Object>) copy(entry.getValue());
                // The emitted value is not kept: no caller reads it.
                mapper.map(properties, (key, value) -> {
                    if (key != null) {
                        rows.add(new QueryRow(database, documentId, toJson(key)));
                    }
                });
            }
            rows.sort((a, b) -> collate(a.key, b.key));
            return rows;
        } finally {
            lock.unlock();
        }
    }

    /**
     * CouchDB collation: null < false < true < numbers < strings < arrays < objects. Strings
     * compare by Unicode collation (a < A < b < B), arrays element by element, objects entry by
     * entry (key, then value); a shorter array or object comes first when one is a prefix.
     */
    @SuppressWarnings("unchecked")
    static int collate(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        switch (rankA) {
            case 3:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 4:
                return compareStrings((String) a, (String) b);
            case 5: {
                Iterator<Object> itA = ((List<Object>) a).iterator(), itB = ((List<Object>) b).iterator();
                while (itA.hasNext() && itB.hasNext()) {
                    int result = collate(itA.next(), itB.next());
                    if (result != 0) return result;
                }
                return Boolean.compare(itA.hasNext(), itB.hasNext());
            }
            case 6: {
                Iterator<Map.Entry<String, Object>> itA = ((Map<String, Object>) a).entrySet().iterator();
                Iterator<Map.Entry<String, Object>> itB = ((Map<String, Object>) b).entrySet().iterator();
                while (itA.hasNext() && itB.hasNext()) {
                    Map.Entry<String, Object> entryA = itA.next(), entryB = itB.next();
                    int result = compareStrings(entryA.getKey(), entryB.getKey());
                    if (result == 0) result = collate(entryA.getValue(), entryB.getValue());
                    if (result != 0) return result;
                }
                return Boolean.compare(itA.hasNext(), itB.hasNext());
            }
            default:
                return 0;
        }
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    private static int compareStrings(String a, String b) {
        int result = COLLATOR.compare(a, b);
        // Strings the collator holds equal still get a fixed order.
        return result != 0 ? result : a.compareTo(b);
    }
}
