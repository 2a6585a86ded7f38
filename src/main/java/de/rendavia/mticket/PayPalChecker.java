package de.rendavia.mticket;

import android.content.Context;

/**
 * Stands in for PayPal's check of its payment button (the payment provider, not rebuilt): 0 means the PayPal button
 * may show. No PayPal client is here, so it never may.
 */
public class PayPalChecker {
    public static final int UNAVAILABLE = 1;

    public PayPalChecker(Context context) {
    }

    public int check(String payPalCode) {
        return UNAVAILABLE;
    }
}
