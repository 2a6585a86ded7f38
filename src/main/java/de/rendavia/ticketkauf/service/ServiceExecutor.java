package de.rendavia.ticketkauf.service;

import android.content.Context;

import de.rendavia.mticket.Cancellable;
import de.rendavia.mticket.request.RequestBase;

/** Runs a shop request on the calling (worker) thread; null when the work was cancelled before or during it. */
public final class ServiceExecutor {
    private ServiceExecutor() {
    }

    public static ServiceResponse execute(Context context, RequestBase<?> request, Cancellable cancel) {
        if (cancel != null && cancel.isCancelled()) {
            return null;
        }
        ServiceResponse response = new ServiceResponse(request.execute());
        return cancel != null && cancel.isCancelled() ? null : response;
    }
}
