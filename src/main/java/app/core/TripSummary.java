package app.core;

/**
 * Read access to a trip's start and end locations and its title and description.
 */
public interface TripSummary
{
    LocationItem getStartLocation();

    LocationItem getEndLocation();

    String getTitle();

    String getDescription();
}
