// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.SavedRevision (library not loadable under
// Robolectric). Document.putProperties returns it; the stand-in keeps no revision history, and no
// member of it is called.
package com.couchbase.lite;

public class SavedRevision {

    SavedRevision() {
    }
}
