// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.TransactionalTask (library not loadable under
// Robolectric).
package com.couchbase.lite;

/**
 * Work for Database.runInTransaction. Returning false rolls back every write it made.
 */
public interface TransactionalTask {

    boolean run();
}
