package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * A campaign as the campaign server sends it: its infotainments (campaignContent), when it runs
 * (validFrom..validTill in ms, the daily window dailyTimeFrom..dailyTimeTo as "HH:mm", activeDays as
 * "1".."7" or "9" for every day), whom it is for (segmentFilters, filterCategory), the beacon that
 * triggers it and whether it is a test campaign.
 */
public class Campaign {
    private int id;
    private String title;
    private long validFrom;
    private long validTill;
    private String dailyTimeFrom;
    private String dailyTimeTo;
    private String activeDays;
    private String segmentFilters;
    private String filterCategory;
    private String beaconRef;
    private Boolean testCampaign;
    private List<Infotainment> campaignContent;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTill() {
        return validTill;
    }

    public String getDailyTimeFrom() {
        return dailyTimeFrom;
    }

    public String getDailyTimeTo() {
        return dailyTimeTo;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public String getBeaconRef() {
        return beaconRef;
    }

    public Boolean getTestCampaign() {
        return testCampaign;
    }

    public List<Infotainment> getCampaignContent() {
        return campaignContent;
    }
}
