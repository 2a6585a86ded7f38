package app.core;

import javax.inject.Provider;

/** Provides the map source. */
public interface MapProvider extends Provider<MapSource> {
}
