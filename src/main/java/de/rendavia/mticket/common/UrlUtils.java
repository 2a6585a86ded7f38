package de.rendavia.mticket.common;

import de.rendavia.mticket.backend.BackendManager;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** A URL relative to the shop backend's is resolved against it; an absolute one stays. */
    public static String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = BackendManager.getInstance().getUrl();
        return base.endsWith("/") ? base + url : base + "/" + url;
    }
}
