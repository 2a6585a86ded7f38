package de.talnolor.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the Piwik (Matomo) analytics tracker, an outside service that is not part of the
 * app: it builds the tracking request it would send to the Piwik server (site id, visitor id,
 * action name or event category, params as query values), keeps the latest {@link #MAX_KEPT} of
 * them and sends nothing. Webbug creates it by name with (Context, url, siteId).
 */
public final class PiwikUsageTracker implements UsageTracker {

    public static final int MAX_KEPT = 100;

    private final String url;
    private final int siteId;
    private String visitorId = newVisitorId();
    private final ArrayList<String> unsent = new ArrayList<>();

    public PiwikUsageTracker(Context context, String url, int siteId) {
        this.url = url;
        this.siteId = siteId;
    }

    /** The requests it would have sent, oldest first. */
    @NonNull
    public synchronized List<String> getUnsentRequests() {
        return new ArrayList<>(unsent);
    }

    @Override
    public void startSession(TrackingEntry entry) {
        keep(entry, "new_visit=1&action_name=");
    }

    @Override
    public synchronized void updateIdentity() {
        visitorId = newVisitorId();
    }

    @Override
    public void endSession() {
        // Piwik has no session end; a visit ends by the server's timeout.
    }

    @Override
    public void trackEvent(TrackingEntry event) {
        keep(event, "e_c=");
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        keep(entry, "action_name=");
    }

    private synchronized void keep(TrackingEntry entry, String nameKey) {
        StringBuilder request = new StringBuilder(url)
                .append(url.contains("?") ? '&' : '?')
                .append("idsite=").append(siteId)
                .append("&rec=1&_id=").append(visitorId)
                .append('&').append(nameKey).append(encode(entry.getName()));
        for (TrackingParam param : entry.getParams()) {
            request.append('&').append(encode(param.getName())).append('=').append(encode(param.getValue()));
        }
        if (unsent.size() >= MAX_KEPT) {
            unsent.remove(0);
        }
        unsent.add(request.toString());
    }

    private static String newVisitorId() {
        // Piwik visitor ids are 16 hex digits.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
