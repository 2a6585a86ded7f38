package de.rendavia.mticket.model.ticket;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.sharedprefs.DeviceId;

/**
 * A ticket of the customer as the ticket sync delivers it (gson, snake_case): purchase id, title and description,
 * validity, the device it is bound to, its template (the ticket's content; null until downloaded), and the state
 * the download leaves in memory (loading, download error).
 */
public class BaseTicketMeta {
    private String purchase_id;
    private String title;
    private String description;
    private String valid_datetime;
    private long validity_begin;
    private long validity_end;
    private String device_id;
    private String template;
    private boolean print;
    private boolean external;
    private JsonObject parameters;
    private transient boolean hasTemplate;
    private transient boolean templateSet;
    private transient boolean loading;
    private transient boolean downloadError;

    public String getPurchaseId() {
        return purchase_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasDescription() {
        return description != null && !description.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public String getValidDatetimeString() {
        return valid_datetime;
    }

    public long getValidityBegin() {
        return validity_begin;
    }

    public long getValidityEnd() {
        return validity_end;
    }

    public boolean isExpired(long now) {
        return validity_end <= now;
    }

    /** When the ticket's next validity period begins; a ticket valid now or expired gives the far future. */
    public long getNextPeriodBegin(Context context, int offset, boolean onlyFuture) {
        long now = de.rendavia.mticket.common.TimeUtils.getServerTime(context);
        if (validity_begin + offset > now || !onlyFuture) {
            return validity_begin + offset;
        }
        return Long.MAX_VALUE;
    }

    public boolean hasTemplate() {
        return templateSet ? hasTemplate : template != null;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;
        this.templateSet = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasDownloadError() {
        return downloadError;
    }

    public void setDownloadError(boolean downloadError) {
        this.downloadError = downloadError;
    }

    public JsonObject getParameters() {
        return parameters;
    }

    public void setParameters(JsonObject parameters) {
        this.parameters = parameters;
    }

    public boolean hasAnyDeviceId() {
        return device_id != null && !device_id.isEmpty();
    }

    public boolean isTicketForThisDevice(Context context) {
        return hasAnyDeviceId() && device_id.equals(DeviceId.get(context));
    }

    public boolean isPrintTicket() {
        return print;
    }

    public boolean isExternalEntitlement() {
        return external;
    }

    @Override
    public String toString() {
        return "BaseTicketMeta{" + purchase_id + ", " + title + "}";
    }
}
