// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.Context (library not loadable under Robolectric).
package com.couchbase.lite;

import java.io.File;

/**
 * Where a Manager keeps its databases.
 */
public interface Context {

    File getFilesDir();
}
