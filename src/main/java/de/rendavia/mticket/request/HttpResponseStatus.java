/*
 * Pairs a status code with an optional message. The one-argument constructor leaves the message
 * null.
 */
package de.rendavia.mticket.request;

/** The HTTP status a shop request ended with (0: no answer). */
public class HttpResponseStatus {
    private final int code;
    private final String message;

    public HttpResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public HttpResponseStatus(int code) {
        this(code, null);
    }

    public int getStatusCode() {
        return code;
    }

    /**
     * Returns the same code as getStatusCode.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only 200 through 299 count as success. A code of 0, any redirect, and any 4xx or 5xx
        // code give false, and RequestBase then parses no result.
        return code >= 200 && code < 300;
    }
}
