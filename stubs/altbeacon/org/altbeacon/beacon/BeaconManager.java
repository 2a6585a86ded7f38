/*
 * Stands in for the AltBeacon library's BeaconManager (org.altbeacon:android-beacon-library, which no
 * registry here serves): one per app; it knows the regions being ranged and whether the device can
 * scan (Bluetooth LE present and on, read from the device's Bluetooth adapter). Only what the
 * campaigns SDK calls.
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class BeaconManager {
    private static BeaconManager instance;
    private final Context context;
    private final Set<Region> rangedRegions = new LinkedHashSet<>();
    private boolean backgroundMode;

    private BeaconManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) instance = new BeaconManager(context);
        return instance;
    }

    public Collection<Region> getRangedRegions() {
        return Collections.unmodifiableSet(rangedRegions);
    }

    /** Whether the device has Bluetooth LE and it is on. */
    public boolean checkAvailability() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) return false;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    /** In the background the scans are rarer. */
    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }
}
