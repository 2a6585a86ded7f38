package com.siemens.sdk.flow.loyalty.data;

/** A voucher won in a loyalty campaign. */
public class LoyaltyVoucher {
    private int id;

    public int getId() {
        return id;
    }
}
