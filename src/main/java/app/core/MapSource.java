package app.core;

/** A source of the app's map data, handed to the app's parts through {@link DependencyBundle}. */
public interface MapSource {
}
