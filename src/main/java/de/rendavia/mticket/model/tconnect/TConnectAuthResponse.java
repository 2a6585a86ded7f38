package de.rendavia.mticket.model.tconnect;

/** The backend's answer to a T-Connect authorization: the user's id and tokens. */
public class TConnectAuthResponse {
    private String user_id;
    private String access_token;
    private String refresh_token;
    private long expires_in;

    public String getUserId() {
        return user_id;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }
}
