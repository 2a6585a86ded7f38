package de.rendavia.mticket.request;

/** A request that could not be completed on this side (its answer could not be read). */
public class RequestFailure {
    private final Throwable cause;

    public RequestFailure(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
