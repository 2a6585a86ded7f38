package app.core;

import de.rendavia.mticket.request.ShopClient;

/** What a shop request ended with: the backend's answer and, on success, its parsed result. */
public class RequestResult<T> {
    public final ShopClient.Response response;
    public final T result;
    /** The parsed result under the name the field requests read it by. */
    public final T data;

    public RequestResult(ShopClient.Response response, T result) {
        this.response = response;
        this.result = result;
        this.data = result;
    }
}
