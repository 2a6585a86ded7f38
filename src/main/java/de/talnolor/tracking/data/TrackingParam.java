package de.talnolor.tracking.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One named value of a {@link TrackingEntry}, as a tracker receives it after mapping.
 */
public final class TrackingParam {

    @NonNull
    private final String name;
    @Nullable
    private final String value;

    public TrackingParam(@NonNull String name, @Nullable String value) {
        this.name = name;
        this.value = value;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return name + "=" + value;
    }
}
