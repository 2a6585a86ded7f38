package de.rendavia.mticket.model.login;

/** The backend's answer to a login: the session's token and the customer's name and code. */
public class LoginResponse {
    private String token;
    private String name;
    private String customer_code;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "LoginResponse{name=" + name + ", customer_code=" + customer_code + "}";
    }
}
