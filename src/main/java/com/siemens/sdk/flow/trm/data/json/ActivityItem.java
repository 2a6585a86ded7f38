/*
 * A plain bean for one logged app activity. Its getters and setters store and return each field
 * unchanged, with no checks, so unset strings stay null and unset numbers stay 0.
 */
package com.siemens.sdk.flow.trm.data.json;

/** One app activity the SDK logs and uploads (setActivity): what happened, when, in which app, for which user. */
public class ActivityItem {
    private String appId;
    private String userId;
    private int activityType;
    private String activityLabel;
    /**
     * Held as a raw long rather than a Date; nothing here fixes its unit or checks its range.
     */
    private long activityDate;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityLabel() {
        return activityLabel;
    }

    public void setActivityLabel(String activityLabel) {
        this.activityLabel = activityLabel;
    }

    public long getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(long activityDate) {
        this.activityDate = activityDate;
    }
}
