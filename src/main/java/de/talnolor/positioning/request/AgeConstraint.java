package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

/**
 * Limits how old a fix that was already known before the request started may be. Fixes that
 * arrive while the request runs are always fresh enough.
 */
public final class AgeConstraint {

    /** Only a fix made after the request started will do; no known fix is reused. */
    public static final AgeConstraint NOW = new AgeConstraint(0L);

    private final long maxAgeMillis;

    /** @param maxAgeMillis the oldest a known fix may be, in milliseconds */
    public AgeConstraint(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    public long getMaxAgeMillis() {
        return maxAgeMillis;
    }

    /** Whether a fix known before the request started may answer it. */
    public boolean acceptsKnownFix(GeoPositioning fix) {
        return maxAgeMillis > 0 && fix.ageMillis(android.os.SystemClock.elapsedRealtime()) <= maxAgeMillis;
    }
}
