/*
 * Callback for the station table overview options that only holds the overview state it was built
 * with.
 */
package app.core;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

public final class StationTableOptionsHolder implements StationTableOverviewOptions.Callback {
    public final StationTableOverviewState options;

    public StationTableOptionsHolder(StationTableOverviewState state) {
        this.options = state;
    }
}
