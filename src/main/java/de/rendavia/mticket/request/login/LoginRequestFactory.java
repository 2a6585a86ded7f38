/*
 * Creates login requests by forwarding to the LoginRequest constructor. The auto-logout flag stays
 * false until the caller sets it on the result.
 */
package de.rendavia.mticket.request.login;

import android.content.Context;

import de.rendavia.mticket.model.login.LoginCredentials;
import de.rendavia.mticket.request.LoginRequest;

public final class LoginRequestFactory {
    private LoginRequestFactory() {
    }

    public static LoginRequest create(Context context, LoginCredentials credentials) {
        return new LoginRequest(context, credentials);
    }
}
