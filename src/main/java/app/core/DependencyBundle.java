package app.core;

/** The sources the app's parts take their data from, as {@link DependencyFactory} puts them together. */
public final class DependencyBundle {
    public final DataSource profileSource;
    public final DataSource settingsSource;
    public final MapSource mapSource;
    public final TripSource tripSource;
    public final TicketSource ticketSource;

    public DependencyBundle(DataSource profileSource, DataSource settingsSource, MapSource mapSource,
                            TripSource tripSource, TicketSource ticketSource) {
        this.profileSource = profileSource;
        this.settingsSource = settingsSource;
        this.mapSource = mapSource;
        this.tripSource = tripSource;
        this.ticketSource = ticketSource;
    }
}
