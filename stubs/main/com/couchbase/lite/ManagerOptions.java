// Stand-in for Couchbase Lite 1.x's com.couchbase.lite.ManagerOptions (library not loadable under
// Robolectric). The stand-in has no manager options.
package com.couchbase.lite;

public class ManagerOptions {
}
