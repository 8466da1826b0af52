// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Manager (library not loadable under
// Robolectric).
package com.couchbase.lite;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases kept under a context's files directory. Managers for the same directory see
 * the same data (see DatabaseStore), which lives in memory only.
 */
public class Manager {

    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();

    public Manager(Context context, ManagerOptions options) throws IOException {
        directory = context.getFilesDir();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + directory);
        }
    }

    /**
     * The stand-in writes no log of its own, so this does nothing.
     */
    public static void enableLogging(String tag, int logLevel) {
    }

    /**
     * Returns the same Database for the same name until close.
     */
    public synchronized Database openDatabase(String name, DatabaseOptions options) throws CouchbaseLiteException {
        Database database = databases.get(name);
        if (database == null) {
            String path = new File(directory, name).getAbsolutePath();
            DatabaseStore store = DatabaseStore.open(path, options.create);
            if (store == null) {
                throw new CouchbaseLiteException("Database " + name + " not found");
            }
            database = new Database(path, store);
            databases.put(name, database);
        }
        return database;
    }

    /**
     * Drops this manager's handles; the data stays for other managers and later opens.
     */
    public synchronized void close() {
        databases.clear();
    }
}
