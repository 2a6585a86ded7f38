/*
 * Keeps a list of activity items in memory and as JSON in shared preferences, and sends each new
 * item to a remote endpoint. The single instance loads the stored list on the first addActivity
 * call and appends the item. It then rewrites the whole stored list and posts only the new item
 * through AsyncHttp. The context given to addActivity is kept in a field that the upload step
 * reads for resources, so an upload only happens after addActivity has stored a context.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import app.core.Logger;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppActivityHandler {
    private static final String TAG = com.siemens.sdk.flow.utils.AppActivityHandler.class.getSimpleName();

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final AppActivityHandler ourInstance = new AppActivityHandler();

    public Utils u = Utils.getInstance();
    public SharedPreferences sp;
    /**
     * Null until the first addActivity call; after that the stored string is not read again and
     * this list is the source of truth.
     */
    public List<ActivityItem> ail;
    public Context ctx;

    private AppActivityHandler() {
    }

    public static AppActivityHandler getInstance() {
        return ourInstance;
    }


    public void addActivity(Context ctx, ActivityItem activity) {
        this.ctx = ctx;
        sp = u.getPrefs();
        // The parsed result replaces the new ArrayList; with the "[]" default Gson yields an empty
        // list.
        if (ail == null) {
            ail = new ArrayList<>();
            String list = sp.getString("app_activity_list", "[]");

            ail = u.getGson()
                    .fromJson(sp.getString("app_activity_list", "[]"), new TypeToken<List<ActivityItem>>() {
                    }.getType());
        }
        ail.add(activity);

        String listStr = u.getGson()
                .toJson(ail);

        // The full list is serialized each time, so the stored JSON grows by one item per call;
        // apply() writes in the background.
        sp.edit().putString("app_activity_list", listStr).apply();
        uploadActivities(activity);
    }

    public void uploadActivity(Context ctx, ActivityItem activity) {
    }

    private void uploadActivities(ActivityItem activity) {
        String apiKey = ctx.getResources().getString(R.string.setting_trm_api_key);
        String urlApi = "/setActivity?apiKey=" + apiKey;

        // A one-element list makes the request body a JSON array, the same shape as the stored
        // list.
        List<ActivityItem> data = new ArrayList<>();
        data.add(activity);
        String listStr = u.getGson().toJson(data);
        Logger.log("uploadActivities POST: ", listStr, TAG);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(listStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        // Only a success response is handled here and it is just logged.
        AsyncHttp.postJson(ctx, urlApi, stringEntity , new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "uploadActivities response: " + response.toString());
            }
        });
    }
}
