/*
 * Blocking JSON GET and POST requests on one shared SyncHttpClient, answered on the calling
 * thread. Paths are joined to LibConst's base address, and special URLs are used as given. Each
 * call holds a lock on the client, so one thread's header changes and request do not mix with
 * another's.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * The blocking twin of AsyncHttp, for calls off the main thread: the same requests, answered on the
 * calling thread before the method returns.
 */
public class SyncHttp {
    private static final SyncHttpClient client = new SyncHttpClient();

    private static String getAbsoluteUrl(String relativeUrl) {
        // This is plain concatenation, so a path must start with "/". BASE_URL had its trailing
        // slash cut, so "/con/x" gives base + "/con/x". LibConst.createInstance must have run
        // first, or getInstance returns null.
        return LibConst.getInstance().BASE_URL + relativeUrl;
    }

    public static void getJson(Context context, String path, HttpEntity httpEntity, JsonHttpResponseHandler handler) {
        getSpecialJson(context, getAbsoluteUrl(path), httpEntity, handler);
    }

    public static void getSpecialJson(Context context, String specialUrl, HttpEntity httpEntity, JsonHttpResponseHandler handler) {
        synchronized (client) {
            // Any Authorization header left from an earlier call is dropped, so this request goes
            // without one.
            client.removeHeader("Authorization");
            client.addHeader("Accept", "application/json");
            client.get(context, specialUrl, httpEntity, "application/json", handler);
        }
    }

    public static void getSpecialJson(Context context, String specialUrl, HttpEntity httpEntity, JsonHttpResponseHandler handler, String auth) {
        synchronized (client) {
            client.addHeader("Accept", "application/json");
            client.addHeader("Authorization", auth);
            client.get(context, specialUrl, httpEntity, "application/json", handler);
            // The header is removed only after get returns. The client blocks until the handler
            // has run, so the header applies to this request alone.
            client.removeHeader("Authorization");
        }
    }

    public static void postJson(Context context, String path, HttpEntity httpEntity, JsonHttpResponseHandler handler) {
        postSpecialJson(context, getAbsoluteUrl(path), httpEntity, handler);
    }

    public static void postSpecialJson(Context context, String specialUrl, HttpEntity httpEntity, JsonHttpResponseHandler handler) {
        synchronized (client) {
            client.removeHeader("Authorization");
            client.addHeader("Accept", "application/json");
            client.post(context, specialUrl, httpEntity, "application/json", handler);
        }
    }
}
