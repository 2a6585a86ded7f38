package app.core;

/** A source of the app's trip data, handed to the app's parts through {@link DependencyBundle}. */
public interface TripSource {
}
