package app.core.maps.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The configuration of the map [key], shared by the screens of that key. */
public class DefaultMapConfiguration extends MapConfiguration {
    public static final Map<String, MapConfiguration> instances = new HashMap<>();

    public DefaultMapConfiguration(@Nullable Context context, @NonNull String key) {
        super(key);
    }
}
