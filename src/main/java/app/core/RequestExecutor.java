/*
 * Runs one shop request on a background thread through AsyncTask and reports back on the main
 * thread through RequestCallback. A finished request calls onResult and then onComplete. A
 * cancelled one calls only onCancelled.
 */
package app.core;

import android.os.AsyncTask;

import de.rendavia.mticket.request.RequestBase;

/** Runs a shop request in the background and hands its result to the callback on the main thread. */
public class RequestExecutor<T> extends AsyncTask<RequestBase<T>, Void, RequestResult<T>> {
    public interface RequestCallback<T> {
        void onResult(RequestResult<T> result);

        default void onComplete() {
        }

        default void onCancelled() {
        }
    }

    private final RequestCallback<T> callback;

    public RequestExecutor(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @SafeVarargs
    @Override
    protected final RequestResult<T> doInBackground(RequestBase<T>... requests) {
        // Only the first request passed to execute is run; calling execute with no request fails
        // on this index.
        return requests[0].execute();
    }

    @Override
    protected void onPostExecute(RequestResult<T> result) {
        // onComplete always comes after onResult, so it may rely on the result having been
        // handled.
        callback.onResult(result);
        callback.onComplete();
    }

    @Override
    protected void onCancelled() {
        callback.onCancelled();
    }
}
