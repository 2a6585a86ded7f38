package de.talnolor.positioning;

/**
 * Receives the outcome of a {@link de.talnolor.positioning.request.LocationServiceRequest}.
 * Every call arrives on the main thread.
 */
public interface ILocationServiceListener {

    /** Why a request could not be served. */
    enum ErrorType {
        /** Location is switched off: no location provider is enabled. */
        ERR_NO_PROVIDER,
        /** The device has no location provider at all. */
        ERR_NOT_AVAILABLE,
        /** The app holds neither the fine nor the coarse location permission. */
        PERMISSION_DENIED,
        /** The providers serving a running request were switched off while it ran. */
        SERVICE_DISCONNECTED
    }

    /** A fix that satisfies the request arrived. */
    void onLocationFound(GeoPositioning positioning);

    /** The request ended without a fix; it receives nothing more. */
    void onError(ErrorType type);

    /** No fix arrived within the request's timeout; the request has ended. */
    void onTimeout();
}
