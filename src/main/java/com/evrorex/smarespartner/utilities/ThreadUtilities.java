/*
 * Runs a Runnable on the main thread: inline when already on it, otherwise posted to the main
 * looper, in which case the method returns before the runnable runs.
 */
package com.evrorex.smarespartner.utilities;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtilities {
    public static void runOnMainThread(Runnable runnable) {
        Thread thread = Looper.getMainLooper().getThread();

        if (Thread.currentThread() != thread) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
