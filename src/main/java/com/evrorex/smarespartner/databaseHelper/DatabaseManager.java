/*
 * Owns one Couchbase Lite Manager and the database named "smarez" opened through it. getDatabase
 * opens the database on its first call, creating it if absent, and returns the cached instance
 * after that. close releases the manager and clears both fields, after which getDatabase throws
 * IOException. deleteDatabase removes the stored data and then closes.
 */
package com.evrorex.smarespartner.databaseHelper;

import android.content.Context;
import android.util.Log;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseOptions;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;

import java.io.Closeable;
import java.io.IOException;

public class DatabaseManager implements Closeable {

    static {
        Manager.enableLogging("DatabaseManager", Log.VERBOSE);
        Manager.enableLogging("CBLite", Log.VERBOSE);
        Manager.enableLogging("SyncAsyncTask", Log.VERBOSE);
        Manager.enableLogging("Sync", Log.VERBOSE);
        Manager.enableLogging("Query", Log.VERBOSE);
        Manager.enableLogging("View", Log.VERBOSE);
        Manager.enableLogging("Database", Log.VERBOSE);
    }

    private Manager manager;
    private Database database;

    /**
     * If building the Manager fails, the exception is reported and manager stays null. Every later
     * getDatabase call then throws the "closed" IOException.
     */
    private DatabaseManager(Context context) {
        try {
            manager = new Manager(new AndroidContext(context), Manager.DEFAULT_OPTIONS);
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
        }
    }

    public static DatabaseManager create(Context context) {
        return new DatabaseManager(context);
    }

    /**
     * setCreate(true) creates the database when it does not exist yet. On failure the exception is
     * reported and database stays null, so the next getDatabase call tries to open it again.
     */
    private void openDatabase() {
        DatabaseOptions options = new DatabaseOptions();
        options.setCreate(true);
        try {
            database = manager.openDatabase("smarez", options);
        } catch (CouchbaseLiteException e) {
            ExceptionUtilities.reportException(e);
        }
    }

    public Database getDatabase() throws IOException {
        if (manager == null) {
            throw new IOException("Database manager is closed.");
        }
        if (database == null) {
            openDatabase();
        }
        return database;
    }

    public void deleteDatabase() {
        if (manager != null) {
            try {
                getDatabase().delete();
                close();
            } catch (IOException | CouchbaseLiteException e) {
                ExceptionUtilities.reportException(e);
            }
        }
    }

    @Override
    public void close() {
        if (manager != null) {
            manager.close();
            manager = null;
            database = null;
        }
    }

}
