/*
 * A read-only holder: there are no setters, so each getter returns the field as it was filled.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.List;

/** The user's state in a loyalty campaign: its campaign, tier and vouchers. */
public class LoyaltyCampaignInfo {
    /**
     * Boxed, so it can be null; the int fields instead default to 0 when never set.
     */
    private Integer id;
    private int status;
    private LoyaltyCampaign loyaltyCampaignRef;
    private int loyaltyTierId;
    private List<LoyaltyVoucher> loyaltyVouchers;

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public LoyaltyCampaign getLoyaltyCampaignRef() {
        return loyaltyCampaignRef;
    }

    public int getLoyaltyTierId() {
        return loyaltyTierId;
    }

    public List<LoyaltyVoucher> getLoyaltyVouchers() {
        return loyaltyVouchers;
    }
}
