package app.core;

import androidx.annotation.Nullable;

/**
 * A push subscription (abo): what the server watches for the device, kept under the id the server
 * gave it. The id also travels in notification intents under {@link #INTENT_EXTRA_SID}.
 */
public abstract class IntentExtras {

    /** The intent extra holding the id of the subscription a notification belongs to. */
    public static final String INTENT_EXTRA_SID = "sid";

    @Nullable
    private String id;

    protected IntentExtras(@Nullable String id) {
        this.id = id;
    }

    /** The server's id, null until the subscription is registered. */
    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }
}
