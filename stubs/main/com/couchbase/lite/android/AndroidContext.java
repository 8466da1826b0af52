// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.android.AndroidContext (library not loadable
// under Robolectric).
package com.couchbase.lite.android;

import com.couchbase.lite.Context;

import java.io.File;

/**
 * Gives a Manager the app's files directory.
 */
public class AndroidContext implements Context {

    private final android.content.Context wrappedContext;

    public AndroidContext(android.content.Context wrappedContext) {
        this.wrappedContext = wrappedContext;
    }

    @Override
    public File getFilesDir() {
        return wrappedContext.getFilesDir();
    }
}
