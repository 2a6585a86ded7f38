package de.rendavia.mticket.backend;

/** One shop backend: its key (rows in the shop's tables belong to one), its server and cart period. */
public class Backend {
    private final String backendKey;
    private final int backendId;
    private final String url;
    private final long cartPeriod;

    public Backend(String backendKey, int backendId, String url, long cartPeriod) {
        this.backendKey = backendKey;
        this.backendId = backendId;
        this.url = url;
        this.cartPeriod = cartPeriod;
    }

    public String getBackendKey() {
        return backendKey;
    }

    public int getBackendId() {
        return backendId;
    }

    public String getUrl() {
        return url;
    }

    /** How long (ms) a product stays in the cart after its last update. */
    public long getCartPeriod() {
        return cartPeriod;
    }
}
