package com.siemens.sdk.flow.loyalty.data;

/** A loyalty campaign: its type (3: tiers), status and reward. */
public class LoyaltyCampaign {
    /** The reward of a campaign; for tier campaigns the tier it targets now. */
    public static class RewardType {
        private Integer rewardCurrentTierType;

        public Integer getRewardCurrentTierType() {
            return rewardCurrentTierType;
        }
    }

    private Integer id;
    private int status;
    private int campaignType;
    private RewardType loyaltyRewardType;

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public RewardType getLoyaltyRewardType() {
        return loyaltyRewardType;
    }
}
