package de.rendavia.mticket.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.sharedprefs.PurchasePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the shop's live screens, tells those that listen when the stored data changed, and whether the last ticket
 * sync is old enough for a new one.
 */
public final class LifecycleTracker {
    static final long SYNC_INTERVAL_MS = 15 * 60 * 1000L;
    private static final List<Fragment> FRAGMENTS = new ArrayList<>();

    private LifecycleTracker() {
    }

    public static synchronized void register(Fragment fragment) {
        FRAGMENTS.add(fragment);
    }

    public static synchronized void unregister(Fragment fragment) {
        FRAGMENTS.remove(fragment);
    }

    public static synchronized void notifyDataChanged() {
        for (Fragment fragment : new ArrayList<>(FRAGMENTS)) {
            if (fragment instanceof DashboardUpdateListener) {
                ((DashboardUpdateListener) fragment).onDataChanged();
            }
        }
    }

    public static boolean isSyncRequired(Context context) {
        return TimeUtils.getServerTime(context) - PurchasePrefs.getLastTicketSync(context) > SYNC_INTERVAL_MS;
    }
}
