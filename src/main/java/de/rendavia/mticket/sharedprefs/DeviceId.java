package de.rendavia.mticket.sharedprefs;

import android.content.Context;

import java.util.UUID;

/** This device's id towards the shop backend (tickets are bound to it): made once, then kept. */
public final class DeviceId {
    private DeviceId() {
    }

    public static synchronized String get(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("purchase_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
