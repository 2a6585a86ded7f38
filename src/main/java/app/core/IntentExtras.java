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

    /** Days the subscription reports on, as java.util.Calendar day numbers (SUNDAY 1 .. SATURDAY 7); all by default. */
    private java.util.Set<Integer> weekdays = new java.util.TreeSet<>(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7));
    /** Minutes before departure the watching starts (lead time). */
    private int leadTime;
    /** Minutes of delay from which a change is reported. */
    private int delay;
    /** The monitor flags switched on. */
    private java.util.Set<String> monitorFlags = new java.util.TreeSet<>();
    /** Whether a message sounds. */
    private boolean acousticSignal;

    public java.util.Set<Integer> getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(java.util.Set<Integer> weekdays) {
        this.weekdays = new java.util.TreeSet<>(weekdays);
    }

    public int getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(int leadTime) {
        this.leadTime = leadTime;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public java.util.Set<String> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(java.util.Set<String> monitorFlags) {
        this.monitorFlags = new java.util.TreeSet<>(monitorFlags);
    }

    public boolean getAcousticSignal() {
        return acousticSignal;
    }

    public void setAcousticSignal(boolean acousticSignal) {
        this.acousticSignal = acousticSignal;
    }
}
