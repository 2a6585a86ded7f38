package de.rendavia.ticketkauf.service;

import app.core.RequestResult;
import de.rendavia.mticket.request.ShopClient;

/** What a request run by the ServiceExecutor ended with: the backend's answer and the parsed data. */
public class ServiceResponse {
    private final RequestResult<?> result;

    public ServiceResponse(RequestResult<?> result) {
        this.result = result;
    }

    public ShopClient.Response getResult() {
        return result.response;
    }

    public Object getData() {
        return result.data;
    }
}
