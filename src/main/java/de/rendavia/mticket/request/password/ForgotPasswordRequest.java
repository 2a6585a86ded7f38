/*
 * Posts the user name to the password/forgot path and reads the answer into a SimpleMessage.
 */
package de.rendavia.mticket.request.password;

import android.app.Activity;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.response.SimpleMessage;
import de.rendavia.mticket.request.RequestBase;

/** Asks the backend to send the customer of that user name a mail to reset the password. */
public class ForgotPasswordRequest extends RequestBase<SimpleMessage> {
    private final String username;

    public ForgotPasswordRequest(Activity activity, String username) {
        this.username = username;
    }

    @Override
    public String getPath() {
        return "password/forgot";
    }

    @Override
    public JsonObject getBody() {
        JsonObject body = new JsonObject();
        // The user name is sent as given; a null name is written as JSON null.
        body.addProperty("username", username);
        return body;
    }

    @Override
    public SimpleMessage parse(JsonObject body) {
        // Called only for 2xx answers. If the answer has no message, hasContent on the result is
        // false.
        return JsonHelper.getGson().fromJson(body, SimpleMessage.class);
    }
}
