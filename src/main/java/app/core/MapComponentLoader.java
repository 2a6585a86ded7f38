/*
 * Creates map components by class name and, on construction, picks the map style named in the app
 * configuration.
 */
package app.core;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public final class MapComponentLoader {
    public static MapComponentLoader instance;
    public MapStyle mapStyle;

    @NonNull
    public static MapComponent createComponent(MapConfiguration mapConfiguration, @NonNull String className) {
        try {
            // The class needs an accessible no-argument constructor. configure runs before the
            // component is returned, and every reflective failure surfaces as one RuntimeException
            // with the cause attached.
            MapComponent mapComponent = (MapComponent) Class.forName(className).getDeclaredConstructor().newInstance();
            mapComponent.configure(mapConfiguration);
            return mapComponent;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Could not create MapComponent!", e);
        }
    }

    @SuppressLint("DefaultLocale")
    public MapComponentLoader() {
        try {
            // Upper-casing with Locale.ROOT lets "google" match the GOOGLE key whatever the device
            // locale; a missing setting falls back to GOOGLE.
            String styleName = MainConfig.INSTANCE.getString("MAP_STYLE", "GOOGLE").toUpperCase(Locale.ROOT);
            MapStyle mapStyle = (MapStyle) MapStyle.BY_NAME.get(styleName);
            if (mapStyle != null) {
                this.mapStyle = mapStyle;
                return;
            }
            // An unknown name reaches the catch below along with any configuration error: a
            // warning is logged with the name as its message, and mapStyle stays null.
            throw new IllegalArgumentException(styleName);
        } catch (Exception e) {
            Log.w("MAPS", MiscUtilsKt.newStringBuilder("Error in MapStyle: ").append(e.getMessage()).toString());
        }
    }
}
