package de.talnolor.positioning.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

/**
 * What a caller asks the {@link de.talnolor.positioning.LocationService} for, and whom to tell.
 * <p>
 * Without an interval the request wants one fix and ends with it. With an interval it keeps
 * delivering fixes, at most one per interval, until it is cancelled. A timeout ends the request
 * with {@link ILocationServiceListener#onTimeout()} when no fix came in time.
 */
public class LocationServiceRequest {

    private final ILocationServiceListener listener;
    private int interval;
    private long timeout;
    private final List<AgeConstraint> constraints = new ArrayList<>();

    public LocationServiceRequest(ILocationServiceListener listener) {
        this.listener = listener;
    }

    public ILocationServiceListener getListener() {
        return listener;
    }

    /**
     * @param interval least time between two fixes in milliseconds; 0 or less asks for a single
     *                 fix
     */
    public LocationServiceRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isRepeating() {
        return interval > 0;
    }

    /** @param timeout milliseconds to wait for the first fix; 0 or less waits without limit */
    public LocationServiceRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public LocationServiceRequest addConstraint(AgeConstraint constraint) {
        constraints.add(constraint);
        return this;
    }

    public List<AgeConstraint> getConstraints() {
        return Collections.unmodifiableList(constraints);
    }

    /**
     * Whether a fix known before this request started may answer it: without constraints any
     * known fix may, otherwise every constraint must accept it.
     */
    public boolean acceptsKnownFix(GeoPositioning fix) {
        for (AgeConstraint constraint : constraints) {
            if (!constraint.acceptsKnownFix(fix)) {
                return false;
            }
        }
        return true;
    }
}
