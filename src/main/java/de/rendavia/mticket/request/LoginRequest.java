/*
 * Builds the login body from the credentials, the device id and an auto-logout flag, and posts it
 * to the login path. The answer object is mapped onto LoginResponse with the shared Gson instance.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.login.LoginCredentials;
import de.rendavia.mticket.model.login.LoginResponse;
import de.rendavia.mticket.sharedprefs.DeviceId;

/** Logs a customer in with user name and password; the answer holds the session's token. */
public class LoginRequest extends RequestBase<LoginResponse> {
    private final LoginCredentials credentials;
    private final String deviceId;
    /**
     * Stays false unless setAutoLogout is called. getBody reads the current value each time it
     * builds the body.
     */
    private boolean autoLogout;

    public LoginRequest(Context context, LoginCredentials credentials) {
        this.credentials = credentials;
        // The device id is read once here, so every body from this request carries the id from
        // construction time.
        this.deviceId = DeviceId.get(context);
    }

    /** Whether the backend should end the customer's other sessions. */
    public void setAutoLogout(boolean autoLogout) {
        this.autoLogout = autoLogout;
    }

    @Override
    public String getPath() {
        return "login";
    }

    @Override
    public JsonObject getBody() {
        JsonObject body = new JsonObject();
        body.addProperty("username", credentials.getUsername());
        body.addProperty("password", credentials.getPassword());
        body.addProperty("device_id", deviceId);
        // Sent as a JSON boolean, which is false when setAutoLogout was never called.
        body.addProperty("auto_logout", autoLogout);
        return body;
    }

    @Override
    public LoginResponse parse(JsonObject body) {
        // Maps the whole answer object. RequestBase calls this only for 2xx statuses.
        return JsonHelper.getGson().fromJson(body, LoginResponse.class);
    }
}
