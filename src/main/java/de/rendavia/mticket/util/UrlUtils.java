package de.rendavia.mticket.util;

import java.net.MalformedURLException;
import java.net.URL;

/** A URL of the shop's configuration as a java.net.URL (relative ones resolved against the backend). */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static URL toUrl(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("no url");
        }
        return new URL(de.rendavia.mticket.common.UrlUtils.resolveUrl(url));
    }
}
