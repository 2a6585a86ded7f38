package com.siemens.sdk.flow.loyalty.data;

/** A kind of loyalty voucher. */
public class LoyaltyVoucherType {
    private int id;

    public int getId() {
        return id;
    }
}
