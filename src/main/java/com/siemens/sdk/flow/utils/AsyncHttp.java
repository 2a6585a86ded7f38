/*
 * Static helpers that send HTTP requests through a loopj AsyncHttpClient set up for TLSv1.2.
 * Relative paths are prefixed with LibConst's BASE_URL, while the "special" variants use the URL
 * as given. The JSON variants check the calling thread. On the main looper they use the async
 * client, and on any other thread they pass the same arguments to SyncHttp. The shared client
 * field is rebuilt by the two getAll methods, which drops headers earlier calls added to it.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class AsyncHttp {

    private static final String TAG = AsyncHttp.class.getSimpleName();
    /**
     * Shared by most methods; a header added to it stays on for every later request until the
     * field is replaced.
     */
    private static AsyncHttpClient client = getClient();

    public static void get(@NonNull String url, @NonNull RequestParams params,
                           @NonNull AsyncHttpResponseHandler asyncHttpResponseHandler) {
        client.get(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
    }

    /**
     * Despite its name this sends a POST with a JSON content type.
     */
    public static void getAllJsonSsl(@NonNull Context context, @NonNull String url,
                                     @NonNull HttpEntity httpEntity, @NonNull AsyncHttpResponseHandler asyncHttpResponseHandler) {
        Log.i(TAG, "getAllSsl");
        // Replacing the shared client discards headers such as the Accept header set by the JSON
        // methods.
        client = getClient();
        client.post(context, getAbsoluteUrl(url), httpEntity, "application/json", asyncHttpResponseHandler);
    }

    public static void getAllSsl(@NonNull String url, @NonNull RequestParams params,
                                 @NonNull AsyncHttpResponseHandler asyncHttpResponseHandler) {
        Log.i(TAG, "getAllSsl");
        client = getClient();
        client.post(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
    }

    /**
     * Passing null for key managers, trust managers and random source makes the context use the
     * platform defaults. If TLSv1.2 is unavailable or init fails, the trace is printed and the
     * client keeps its default socket factory.
     */
    private static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);

            SSLSocketFactory ssl = new SSLSocketFactory(sslContext,
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            client.setSSLSocketFactory(ssl);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * Plain concatenation with no separator added. For example, BASE_URL followed by
     * "/setActivity?apiKey=k" is used as is, so the path must carry its own leading slash if
     * needed.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        Log.i(TAG, LibConst.getInstance().BASE_URL + relativeUrl);

        return LibConst.getInstance().BASE_URL + relativeUrl;
    }

    public static void getJson(@NonNull Context context, @NonNull String path,
                               @Nullable HttpEntity httpEntity, @NonNull JsonHttpResponseHandler jsonHttpResponseHandler) {

        // On a thread with no looper, myLooper() returns null, so such threads also take the
        // SyncHttp branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Added to the shared client, so it also applies to later requests made through that
            // client.
            client.addHeader("Accept", "application/json");
            client.get(context,getAbsoluteUrl(path), httpEntity, "application/json", jsonHttpResponseHandler);
        } else {
            SyncHttp.getJson(context, path, httpEntity, jsonHttpResponseHandler);

        }
    }

    /**
     * The URL is sent unchanged, without the BASE_URL prefix.
     */
    public static void getSpecial(@NonNull String specialUrl, @NonNull RequestParams params,
                                  @NonNull AsyncHttpResponseHandler asyncHttpResponseHandler) {
        client.get(specialUrl, params, asyncHttpResponseHandler);
    }

    public static void getSpecialJson(@NonNull Context context,
                                      @NonNull String specialUrl, @Nullable HttpEntity httpEntity,
                                      @NonNull JsonHttpResponseHandler jsonHttpResponseHandler) {
        Log.i(TAG, specialUrl);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");

            client.get(context,specialUrl, httpEntity, "application/json", jsonHttpResponseHandler);
        } else {
            SyncHttp.getSpecialJson(context, specialUrl, httpEntity, jsonHttpResponseHandler);
        }
    }

    /**
     * A fresh client carries the Authorization header, so the header is not left on the shared
     * client used by other requests.
     */
    public static void getSpecialJson(@NonNull Context context,
                                      @NonNull String specialUrl, @Nullable HttpEntity httpEntity,
                                      @NonNull JsonHttpResponseHandler jsonHttpResponseHandler,
                                      @NonNull String auth) {
        Log.i(TAG, specialUrl);



        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncHttpClient authClient = getClient();
            authClient.addHeader("Accept", "application/json");
            authClient.addHeader("Authorization", auth);
            authClient.get(context,specialUrl, httpEntity, "application/json", jsonHttpResponseHandler);
        } else {
            SyncHttp.getSpecialJson(context, specialUrl, httpEntity, jsonHttpResponseHandler,auth);
        }
    }

    public static void post(@NonNull String url, @NonNull RequestParams params,
                            @NonNull AsyncHttpResponseHandler asyncHttpResponseHandler) {
        client.post(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
    }

    /**
     * Used by AppActivityHandler for activity uploads; the path is relative to BASE_URL.
     */
    public static void postJson(@NonNull Context context, @NonNull String path,
                                @Nullable HttpEntity httpEntity, @NonNull JsonHttpResponseHandler jsonHttpResponseHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");
            client.post(context, getAbsoluteUrl(path), httpEntity, "application/json", jsonHttpResponseHandler);
        } else {
            SyncHttp.postJson(context, path, httpEntity, jsonHttpResponseHandler);
        }
    }

    /**
     * Like postJson, but the URL is taken as a full address rather than a path.
     */
    public static void postSpecialJson(@NonNull Context context, @NonNull String specialUrl,
                                       @Nullable HttpEntity httpEntity, @NonNull JsonHttpResponseHandler jsonHttpResponseHandler) {
        Log.i(TAG, specialUrl);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            client.addHeader("Accept", "application/json");
            client.post(context, specialUrl, httpEntity, "application/json", jsonHttpResponseHandler);
        } else {
            SyncHttp.postSpecialJson(context, specialUrl, httpEntity, jsonHttpResponseHandler);
        }
    }
}
