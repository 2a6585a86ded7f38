package app.core.maps;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.MapComponentLoader;
import app.core.maps.data.MapConfiguration;
import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;

/** Makes the map screens' map engines. */
public class MapComponentFactory {
    /** The engines a map can be drawn by. */
    public enum MapProvider { GOOGLE, HACON }

    public static MapComponentFactory instance;

    /** The engine the settings ask for (MAP_PROVIDER), Google's when unset. */
    public final MapProvider mapProvider = MainConfig.INSTANCE.getEnum("MAP_PROVIDER", MapProvider.GOOGLE);

    /** The engine of [className], or the one the setting MAP_COMPONENT names where it is set. */
    @NonNull
    public MapComponent create(@NonNull String className, @Nullable Context context, @NonNull MapConfiguration configuration) {
        return MapComponentLoader.createComponent(configuration,
                MainConfig.INSTANCE.has("MAP_COMPONENT") ? configuration.getComponentClassName() : className);
    }
}
