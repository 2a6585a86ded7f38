package com.siemens.sdk.flow.utils.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * The SDK's part of the app's Firebase messaging: it keeps the push token, and a message meant for
 * the SDK (data key "trm") tells the SDK's screens that the campaigns changed: the campaigns screen
 * refills ("BC_UPDATE_CAMPAIGN" broadcast, "initUpdateCampaignList" on the bus).
 */
public class TrmFirebaseHandler {
    private static final String TAG = "TrmFirebaseHandler";

    public static void onTokenRefresh(Context context, String token) {
        Utils u = Utils.getInstance().init(context.getApplicationContext());
        u.getPrefs().edit().putString("fcm_token", token).apply();
    }

    /** Returns whether the message was the SDK's. */
    public static boolean onMessageReceived(Context context, Map<String, String> data) {
        if (data == null || !data.containsKey("trm")) return false;
        String message = data.get("message");
        Log.i(TAG, "message: " + message);
        Intent intent = new Intent("BC_UPDATE_CAMPAIGN");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        EventBus.getDefault().post(new MessageEvent("initUpdateCampaignList"));
        return true;
    }
}
