package de.rendavia.mticket.sharedprefs;

import android.content.Context;

/** The customer's state in the shop. */
public final class CustomerStatus {
    private CustomerStatus() {
    }

    /** Whether a customer's session is open (PurchasePrefs). */
    public static boolean isLoggedIn(Context context) {
        return PurchasePrefs.isLoggedIn(context);
    }
}
