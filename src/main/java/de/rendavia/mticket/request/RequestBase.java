package de.rendavia.mticket.request;

import com.google.gson.JsonObject;

import app.core.RequestResult;

/** One request to the shop backend: the path, the JSON it posts and how the answer is read. */
public abstract class RequestBase<T> {
    public abstract String getPath();

    public abstract JsonObject getBody();

    /** The result in a successful answer's body. */
    public abstract T parse(JsonObject body);

    /** Sends the request (blocking) and reads a successful answer. */
    public RequestResult<T> execute() {
        ShopClient.Response response = ShopClient.post(getPath(), getBody());
        return new RequestResult<>(response, response.status.isSuccess() ? parse(response.body) : null);
    }
}
