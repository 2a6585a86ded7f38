package app.core;

import de.rendavia.mticket.request.HttpResponseStatus;

/** Hears that a request ended with an error status (other than wrong credentials) or no answer. */
public interface ErrorListener {
    void onErrorOccurred(HttpResponseStatus httpResponseStatus);
}
