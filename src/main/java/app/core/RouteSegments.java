/*
 * Ordered route segments taken from a Builder, whose points can be flattened into one Vector of
 * GeoPoints. The builder's segment list is shared, not copied, so later changes to the builder
 * show up here.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class RouteSegments
{
    public boolean isClosed;
    public boolean hasRoutes;

    @NonNull
    public final ArrayList segments;

    public RouteSegments(Builder builder)
    {
        this.segments = builder.segments;
    }

    @NonNull
    public final Vector<GeoPoint> toPoints()
    {
        Vector points = new Vector();
        // Iterates over a copy so the result reads a snapshot. Points follow segment order, so
        // segments with 3 and 2 points give 5 points.
        Iterator iterator = this.copySegments().iterator();

        while (iterator.hasNext())
        {
            RouteSegment segment = (RouteSegment) iterator.next();
            points.addAll(segment.points);
        }

        return points;
    }

    public final Vector<RouteSegment> copySegments()
    {
        return new Vector<>(this.segments);
    }

    public static final class Builder
    {
        @Nullable
        public List<RoutePoint> points;

        public final ArrayList segments;

        public Builder()
        {
            new Vector<>();
            this.segments = new ArrayList();
        }
    }
}
