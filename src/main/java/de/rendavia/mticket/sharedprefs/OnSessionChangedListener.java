/*
 * Callbacks that PurchasePrefs calls when a session starts or ends.
 */
package de.rendavia.mticket.sharedprefs;

public interface OnSessionChangedListener {
    void onUserLoggedIn();

    void onUserLoggedOut();
}
