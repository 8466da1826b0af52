// Stand-in for desugar's runtime class com.google.devtools.build.android.desugar.runtime.ThrowableExtension
// (not served).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
