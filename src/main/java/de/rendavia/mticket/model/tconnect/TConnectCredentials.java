package de.rendavia.mticket.model.tconnect;

/** A T-Connect user id and the authorization token its sign-in page returned. */
public class TConnectCredentials {
    private final String userId;
    private final String authorizationToken;

    public TConnectCredentials(String userId, String authorizationToken) {
        this.userId = userId;
        this.authorizationToken = authorizationToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }
}
