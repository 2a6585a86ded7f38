package de.talnolor.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

import de.talnolor.tracking.data.TrackingEntry;

import app.core.UrlTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Sends TrackingEntries as HTTP GET requests.
 * <p/>
 * The request URL is the base URL followed by the entry name. The placeholder
 * &lt;WBVERSION&gt; in the URL is replaced by the app's version name with dots replaced by dashes.
 */
class HttpUsageTracker implements UsageTracker {

    public Context context;

    public String baseUrl;

    /**
     * Creates a new HttpUsageTracker with a given base URL
     *
     * @param context application context to get package versionName
     * @param url  base url for the requests
     */
    public HttpUsageTracker(Context context, String url) {
        this.context = context;
        this.baseUrl = url;
    }

    @Override
    public final void startSession(TrackingEntry entry) {
	// not supported
    }

    @Override
    public final void updateIdentity() {
	// N/A
    }

    @Override
    public final void endSession() {
	// not supported
    }

    @Override
    public final void trackEvent(TrackingEntry event) {
        sendEntry(event);
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        sendEntry(entry);
    }

    /**
     * Entries with an empty name are skipped. The name must not be null.
     */
    public final void sendEntry(TrackingEntry entry) {
        String name = entry.getName();
        if (name.equals("")) {
            return;
        }

        String url = baseUrl + name;
        Context context = this.context;
		// Example: a base ending in "<WBVERSION>/" with version name 4.12.1 becomes ".../4-12-1/".
		// If the package lookup fails, the placeholder is replaced by nothing.
		if (url.contains("<WBVERSION>")) {
		    String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                appVersion = appVersion.replace('.', '-');
            } catch (PackageManager.NameNotFoundException e) {
            // leave appVersion empty
            }
            url = url.replace("<WBVERSION>", appVersion);
	    }

        // Each request runs on its own thread so the caller never waits on the network. Requests
        // are neither ordered nor retried.
        new Thread(new RequestTask(url)).start();
    }

    /**
     * Sends GET-Request to the given URL.
     */
    public final class RequestTask implements Runnable {
        public String url;

        public RequestTask(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            InputStream in = null;
            // Every failure is swallowed, so a tracking request never reaches the caller.
            try {
                URLConnection conn = UrlTemplate.openConnection(context, url);
                // Ten seconds each for connect and read limit how long one request thread can
                // block on a step.
                conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);

                in = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                // The response body is read to the end and thrown away.
                while (in.read(buffer) != -1) {
                    // discard
                    }
            } catch (Exception e) {
                // ignore
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }

        }
    }
}
