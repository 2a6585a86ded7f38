/*
 * Holds the purchase state in the "purchase_prefs" preferences file, which DeviceId also uses. A
 * customer counts as logged in only while a session token is stored; startSession and endSession
 * write or remove the session values and then call every registered listener on the calling
 * thread. The listener list is static and guarded by the class lock, and calls go over a copy, so
 * a listener may add or remove listeners while being called.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase side's state: the session of the logged-in customer (token, name, stay logged in), when tickets were
 * last synced and whether a sync is due, whether the customer has credits, and the message waiting for the shop's
 * screens. Session listeners hear log in and log out.
 */
public final class PurchasePrefs {
    private static final String NAME = "purchase_prefs";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_USER = "session_user";
    private static final String KEY_STAY = "stay_logged_in";
    private static final String KEY_LAST_SYNC = "last_ticket_sync";
    private static final String KEY_SYNC_NEEDED = "sync_needed";
    private static final String KEY_CREDITS = "credits_enabled";
    private static final String KEY_MESSAGE = "inline_message";
    private static final String KEY_PENDING = "purchase_pending";
    private static final String KEY_TCONNECT = "tconnect_";
    /**
     * Shared by all callers; no entry appears twice, because addSessionListener checks with equals
     * first.
     */
    private static final List<OnSessionChangedListener> LISTENERS = new ArrayList<>();

    private PurchasePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void addSessionListener(OnSessionChangedListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeSessionListener(OnSessionChangedListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized List<OnSessionChangedListener> listeners() {
        // A copy taken under the lock, so notification can iterate while the list changes.
        return new ArrayList<>(LISTENERS);
    }

    public static void startSession(Context context, String user, String token, boolean stayLoggedIn, boolean credits) {
        // Marks a sync as due with the new session. apply updates the in-memory values before
        // returning, so listeners called next already see the new token.
        prefs(context).edit().putString(KEY_USER, user).putString(KEY_TOKEN, token).putBoolean(KEY_STAY, stayLoggedIn)
                .putBoolean(KEY_CREDITS, credits).putBoolean(KEY_SYNC_NEEDED, true).apply();
        for (OnSessionChangedListener listener : listeners()) {
            listener.onUserLoggedIn();
        }
    }

    /** A login went through: the customer's session starts (the shop's credit support as the backend has it). */
    public static void saveLogin(Context context, String user, String token, boolean stayLoggedIn) {
        startSession(context, user, token, stayLoggedIn, de.rendavia.mticket.backend.BackendManager.getInstance().isCreditsSupported());
    }

    /** Keeps the user name for the next login form without a session. */
    public static void saveUsername(Context context, String user) {
        // Only the name is written; without a token isLoggedIn stays false.
        prefs(context).edit().putString(KEY_USER, user).apply();
    }

    public static boolean hasStoredCredentials(Context context) {
        return isLoggedIn(context);
    }

    public static void clearCredentials(Context context) {
        endSession(context);
    }

    public static void setStayLoggedIn(Context context, boolean stayLoggedIn) {
        prefs(context).edit().putBoolean(KEY_STAY, stayLoggedIn).apply();
    }

    /** Whether a purchase was sent and ended without an answer that settles it. */
    public static boolean isPending(Context context) {
        return prefs(context).getBoolean(KEY_PENDING, false);
    }

    public static void setPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_PENDING, pending).apply();
    }

    public static void saveTConnectAuth(Context context, String userId, String accessToken, String refreshToken, long expiresIn) {
        prefs(context).edit().putString(KEY_TCONNECT + "user", userId).putString(KEY_TCONNECT + "access", accessToken)
                .putString(KEY_TCONNECT + "refresh", refreshToken)
                .putLong(KEY_TCONNECT + "expires", System.currentTimeMillis() + expiresIn * 1000).apply();
    }

    public static void endSession(Context context) {
        // Only the session values go, the stored user name with them; the last-sync time, the sync
        // flag, the message, the pending flag and the tconnect_ values stay.
        prefs(context).edit().remove(KEY_USER).remove(KEY_TOKEN).remove(KEY_STAY).remove(KEY_CREDITS).apply();
        for (OnSessionChangedListener listener : listeners()) {
            listener.onUserLoggedOut();
        }
    }

    public static boolean isLoggedIn(Context context) {
        return getSessionToken(context) != null;
    }

    public static String getSessionToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_USER, null);
    }

    public static boolean isStayLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_STAY, false);
    }

    public static boolean isCreditsEnabled(Context context) {
        return prefs(context).getBoolean(KEY_CREDITS, false);
    }

    public static boolean isSyncNeeded(Context context) {
        return prefs(context).getBoolean(KEY_SYNC_NEEDED, false);
    }

    public static void setSyncNeeded(Context context, boolean needed) {
        prefs(context).edit().putBoolean(KEY_SYNC_NEEDED, needed).apply();
    }

    public static long getLastTicketSync(Context context) {
        // 0 means no sync time has been stored yet.
        return prefs(context).getLong(KEY_LAST_SYNC, 0);
    }

    public static void setLastTicketSync(Context context, long time) {
        // Clears the sync-needed flag in the same edit, so both change together.
        prefs(context).edit().putLong(KEY_LAST_SYNC, time).putBoolean(KEY_SYNC_NEEDED, false).apply();
    }

    public static String getInlineMessage(Context context) {
        return prefs(context).getString(KEY_MESSAGE, null);
    }

    public static void setInlineMessage(Context context, String message) {
        prefs(context).edit().putString(KEY_MESSAGE, message).apply();
    }
}
