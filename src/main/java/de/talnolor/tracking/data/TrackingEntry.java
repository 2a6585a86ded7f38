package de.talnolor.tracking.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A screen, event or session entry as handed to a {@link de.talnolor.tracking.UsageTracker}: the
 * tracker-side name and its params in the order they were added.
 */
public final class TrackingEntry {

    @NonNull
    private final String name;
    @NonNull
    private final List<TrackingParam> params;

    public TrackingEntry(@NonNull String name, @NonNull List<TrackingParam> params) {
        this.name = name;
        this.params = Collections.unmodifiableList(new ArrayList<>(params));
    }

    public TrackingEntry(@NonNull String name) {
        this(name, Collections.<TrackingParam>emptyList());
    }

    /** Builds an entry whose params are the map's entries, in the map's iteration order. */
    @NonNull
    public static TrackingEntry of(@NonNull String name, @NonNull Map<String, String> params) {
        List<TrackingParam> list = new ArrayList<>(params.size());
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new TrackingParam(e.getKey(), e.getValue()));
        }
        return new TrackingEntry(name, list);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public List<TrackingParam> getParams() {
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        return name + params;
    }
}
