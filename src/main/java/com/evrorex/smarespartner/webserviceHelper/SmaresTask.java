/*
 * Runs a subclass's run() on an AsyncTask worker thread and reports to an optional SmaresCallback.
 * The order is onStart, then onBackground on the worker, then onResult and onFinish. An exception
 * from run is published as progress and becomes onError or onException, followed by onFailure.
 * Cancellation delivers only onFinish.
 */
package com.evrorex.smarespartner.webserviceHelper;

import android.os.AsyncTask;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrorex.smarespartner.utilities.ThreadUtilities;
import com.evrorex.smarespartner.utilities.Utilities;

import java.io.IOException;

public abstract class SmaresTask<T> extends AsyncTask<Void, Exception, T> {

    /**
     * Set on the worker thread when run throws, so that onPostExecute skips onResult and does not
     * pass the null result along as a success.
     */
    private boolean hasException;

    private final SmaresCallback<T> mCallback;

    public SmaresTask(SmaresCallback<T> callback) {
        super();
        this.mCallback = callback;
    }

    @Override
    protected T doInBackground(Void... voids) {
        T result = null;
        try {
            if (mCallback != null)
                mCallback.onBackground();
            result = run();
        } catch (Exception e) {
            hasException = true;
            // Passes the exception to onProgressUpdate, which runs on the main thread, so the
            // callback's error hooks run there.
            publishProgress(e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public SmaresTask<T> execute() {
        // Returns this so callers can keep a reference to the task they started.
        super.execute();
        return this;
    }

    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);
        if (mCallback != null)
            mCallback.onFinish();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        // onFinish is still called after a failure, so callers can rely on it to end loading state
        // either way.
        if (!hasException) {
            if (mCallback != null) {
                mCallback.onResult(result);
            }
        }
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Exception... values) {
        super.onProgressUpdate(values);

        if (!Utilities.isArrayNullOrEmpty(values)) {
            final Exception e = values[0];
            ThrowableExtension.printStackTrace(e);
            // An HttpException goes to onError with the status code and the parsed server message.
            // Any other exception goes to onException.
            if (e instanceof JSONHttpClient.HttpException) {
                final JSONHttpClient.HttpException httpException = (JSONHttpClient.HttpException) e;
                ThreadUtilities.runOnMainThread(() -> {
                    if (mCallback != null) {
                        mCallback.onError(httpException.getHttpCode(), httpException.getMessage());
                    }
                });
            } else {
                ThreadUtilities.runOnMainThread(() -> {
                    if (mCallback != null) {
                        mCallback.onException(e);
                    }
                });
            }

            // onFailure is posted for every exception, after the type-specific hook has been
            // posted.
            ThreadUtilities.runOnMainThread(() -> {
                if (mCallback != null) {
                    mCallback.onFailure(e);
                }
            });
        }
    }

    /**
     * Runs on the worker thread. Any Exception it throws is caught, not only IOException.
     */
    protected abstract T run() throws IOException;
}
