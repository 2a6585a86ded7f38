package de.rendavia.mticket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestBase;
import de.rendavia.mticket.request.RequestFailure;

import app.core.ErrorListener;
import app.core.RequestResult;
import app.core.UserAuthListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one shop request in the background and reports on the main thread: onSuccess with the parsed result, onError
 * for an error status (by default: wrong credentials to the auth listener, other errors to the error listener, or an
 * error dialog over the activity), onFailure when the answer could not be read; onCleanup after each of them.
 */
public abstract class RequestTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UserAuthListener authListener;
    private final ErrorListener errorListener;
    private volatile boolean running;
    private volatile boolean cancelled;

    public RequestTask(Activity activity) {
        this.activity = activity;
        this.authListener = null;
        this.errorListener = null;
    }

    public RequestTask(UserAuthListener authListener, ErrorListener errorListener) {
        this.activity = null;
        this.authListener = authListener;
        this.errorListener = errorListener;
    }

    public void onSuccess(T result) {
    }

    public void onFailure() {
    }

    public void onFailure(RequestFailure failure) {
        onFailure();
    }

    public void onError(RequestResult result) {
        HttpResponseStatus status = result.response.getStatus();
        if (status.getStatusCode() == 401 && authListener != null) {
            authListener.onUserAuthentificationWrong();
        } else if (errorListener != null) {
            errorListener.onErrorOccurred(status);
        } else {
            if (activity != null && !activity.isFinishing()) {
                ErrorDialogs.createErrorDialog(activity, status).show();
            }
            onFailure();
        }
    }

    public void onCleanup() {
    }

    public boolean isRunning() {
        return running;
    }

    /** The result of a cancelled task is dropped. */
    public void cancel() {
        cancelled = true;
        running = false;
    }

    public void execute(final RequestBase<T> request) {
        running = true;
        EXECUTOR.execute(() -> {
            RequestResult<T> result;
            RequestFailure failure = null;
            try {
                result = request.execute();
            } catch (RuntimeException e) {
                result = null;
                failure = new RequestFailure(e);
            }
            final RequestResult<T> done = result;
            final RequestFailure failed = failure;
            MAIN.post(() -> {
                if (cancelled) {
                    return;
                }
                running = false;
                try {
                    if (failed != null) {
                        onFailure(failed);
                    } else if (done.response.getStatus().isSuccess()) {
                        onSuccess(done.result);
                    } else {
                        onError(done);
                    }
                } finally {
                    onCleanup();
                }
            });
        });
    }
}
