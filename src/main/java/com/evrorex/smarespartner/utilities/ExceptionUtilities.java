/*
 * Logs caught exceptions at error level with their stack trace.
 */
package com.evrorex.smarespartner.utilities;

import android.util.Log;

/**
 * Reports a caught exception. There is no crash reporter, so it goes to the log.
 */
public class ExceptionUtilities {

    public static void reportException(Throwable throwable) {
        // String.valueOf turns a null throwable into text instead of failing.
        Log.e("ExceptionUtilities", String.valueOf(throwable), throwable);
    }
}
