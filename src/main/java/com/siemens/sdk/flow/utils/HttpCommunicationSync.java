/*
 * Runs one blocking HTTP request with Apache HttpClient on the calling thread and returns the
 * response, or null when building or sending fails. Settings are made first through setMode,
 * setPostMessage, setPutMessage and setAuth, then execute is called with the full URL. The request
 * kinds, headers, 30-second timeouts and credential handling match the AsyncTask variant.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCommunicationSync {
    public static final String TAG = HttpCommunicationSync.class.getSimpleName();

    public static final int MODE_GET = 0;
    public static final int MODE_POST = 1;
    public static final int MODE_DELETE = 2;
    public static final int MODE_PUT = 3;

    /**
     * Expects one of the MODE_ constants; any other value makes execute return null.
     */
    private int mode = MODE_GET;
    private String post = "";
    private String put = "";

    public ProgressDialog dialog = null;

    private String authL = "";
    private String authP = "";

    public HttpCommunicationSync() {
        super();

    }

    /**
     * Blocks for up to the 30-second connect and read timeouts, and Android forbids network access
     * on the main thread, so call this from a worker thread.
     */
    public HttpResponse execute(final String params) {
        HttpResponse response = null;

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);

        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        client = Utils.wrapClient(client);

        int port = 80;
        String host = "";
        try {
            URL aURL = new URL(params);
            host = aURL.getHost();
            // Without an explicit port, getPort() is -1 and the scheme default is used, for
            // example 443 for https. A malformed URL leaves host empty and port 80 for the
            // credential scope.
            port = aURL.getPort() >= 0 ? aURL.getPort() : aURL.getDefaultPort();
            Log.i(TAG, "host:port= " + host + ":" + port);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // Credentials are registered for this host and port only and then cleared, so they apply
        // to this one request.
        if (!authL.equals("")) {

            client.getCredentialsProvider().setCredentials(
                    new AuthScope(host, port), new UsernamePasswordCredentials(authL, authP));
            authL = "";
            authP = "";
        }
        try {

            HttpUriRequest req = null;

            // An unmatched mode leaves req null; the exception this causes in execute is caught
            // below.
            switch (mode) {
                case MODE_POST:
                    req = this.preparePost(params);
                    break;
                case MODE_GET:
                    req = this.prepareGet(params);
                    break;
                case MODE_PUT:

                    req = this.preparePut(params);

                    break;
                case MODE_DELETE:
                    req = this.prepareDelete(params);
                    break;
            }

            response = client.execute(req);

        } catch (ClientProtocolException cpe) {
            Log.e(TAG, "request failed", cpe);
        } catch (IOException ioe) {
            Log.e(TAG, "request failed", ioe);
        } catch (Exception e) {
            Log.e(TAG, "request failed", e);
        }


        // A null result is returned without any extra log line.
        if (response != null && response.getStatusLine() != null) {
            Log.i(TAG, "status line: " + response.getStatusLine());
        }

        return response;
    }

    private HttpUriRequest prepareDelete(String url) {
        HttpDelete del = new HttpDelete(url);
        del.setHeader("Content-Type", "application/xml");
        return del;
    }

    private HttpGet prepareGet(String url) {
        HttpGet get = new HttpGet(url);
        get.setHeader("Content-Type", "application/xml");
        get.setHeader("Accept-Encoding", "gzip, deflate");
        return get;

    }

    /**
     * Uses the setPostMessage body. Unlike the async version, it also requests gzip or deflate
     * encoding. Returns null if the entity cannot be built.
     */
    private HttpPost preparePost(String uri) {

        HttpPost httppost = new HttpPost(uri);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(this.post);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            return null;
        }
        httpEntity.setContentType("text/xml");
        httppost.setHeader("Content-Type", "application/xml");
        httppost.setHeader("Accept-Encoding", "gzip, deflate");
        httppost.setEntity(httpEntity);
        return httppost;
    }

    /**
     * Uses the setPutMessage body; returns null if the entity cannot be built.
     */
    private HttpPut preparePut(String url) {
        HttpPut put = new HttpPut(url);

        StringEntity httpEntity = null;
        try {
            httpEntity = new StringEntity(this.put);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            return null;
        }
        httpEntity.setContentType("text/xml");
        put.setHeader("Content-Type", "application/xml");
        put.setHeader("Accept-Encoding", "gzip, deflate");
        put.setEntity(httpEntity);
        return put;

    }


    /**
     * Call before execute; the pair is consumed by the next request.
     */
    public void setAuth(String l, String p) {
        this.authL = l;
        this.authP = p;
    }

    public void setDialog(ProgressDialog d) {
        this.dialog = d;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPostMessage(String message) {
        this.post = message;
    }

    public void setPutMessage(String put) {
        this.put = put;
    }
}
