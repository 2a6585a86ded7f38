package de.rendavia.mticket.model.tconnect;

/** An account of the T-Connect sign-in offered on the login screen. */
public class TConnectAccount {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
