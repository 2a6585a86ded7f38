/*
 * Posts the credentials' user id and authorization token to the tconnect/authorize path. The
 * answer is mapped onto TConnectAuthResponse, whose snake_case fields match the answer's user_id,
 * access_token, refresh_token and expires_in keys.
 */
package de.rendavia.mticket.request.tconnect;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.tconnect.TConnectAuthResponse;
import de.rendavia.mticket.model.tconnect.TConnectCredentials;
import de.rendavia.mticket.request.RequestBase;

/** Trades a T-Connect authorization token for the shop's tokens. */
public class TConnectAuthorizeRequest extends RequestBase<TConnectAuthResponse> {
    private final TConnectCredentials credentials;

    public TConnectAuthorizeRequest(Context context, TConnectCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String getPath() {
        return "tconnect/authorize";
    }

    @Override
    public JsonObject getBody() {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", credentials.getUserId());
        // The authorization token is sent under the key "token".
        body.addProperty("token", credentials.getAuthorizationToken());
        return body;
    }

    @Override
    public TConnectAuthResponse parse(JsonObject body) {
        // Called only for 2xx answers. Keys missing from the answer leave those fields null, or 0
        // for expires_in.
        return JsonHelper.getGson().fromJson(body, TConnectAuthResponse.class);
    }
}
