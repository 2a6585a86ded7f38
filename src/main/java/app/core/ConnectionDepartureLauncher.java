/*
 * StationRequestLauncher variant for station-board requests that adds two input checks ahead of
 * the base class's own checks. Each check reports a problem through errorHandler.onInputError and
 * then stops, and only a request that passes goes on to super.
 */
package app.core;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.data.Location;

public final class ConnectionDepartureLauncher extends StationRequestLauncher {
    public ConnectionDepartureLauncher(@NonNull FragmentActivity fragmentActivity, @NonNull LifecycleOwner lifecycleOwner, @NonNull TariffArgs tariffArgs, @NonNull ActivityResultLauncher activityResultLauncher, @NonNull StationBoardRequest stationBoardRequest, @NonNull StationRequestLauncher.Callback callback, @Nullable CombinedConnectionDeparture combinedConnectionDeparture) {
        super(fragmentActivity, lifecycleOwner, tariffArgs, activityResultLauncher, stationBoardRequest, callback, combinedConnectionDeparture);
    }

    @Override
    public final void validateEquivalentStations() {
        // Rejects the request when the station's name equals the name of any entry in
        // possibleDestinations. The linear scan stops at the first match, so an empty array always
        // passes on to super.
        String name = this.request.getStation().getName();
        Location[] locations = ((StationBoardRequest) this.request).possibleDestinations;
        int length = locations.length;
        boolean equivalent = false;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (name.equals(locations[i].getName())) {
                equivalent = true;
                break;
            } else {
                i++;
            }
        }
        if (equivalent) {
            this.errorHandler.onInputError(this.request, RequestError.INPUT_EQUIVALENT_STATIONTABLE, null);
        } else {
            super.validateEquivalentStations();
        }
    }

    @Override
    public final void validateStationComplete() {
        ConnectionRequest connectionRequest = this.request;
        // A null station is reported as INPUT_INCOMPLETE_STATION before the base check runs.
        if (connectionRequest.getStation() == null) {
            this.errorHandler.onInputError(connectionRequest, RequestError.INPUT_INCOMPLETE_STATION, null);
        } else {
            super.validateStationComplete();
        }
    }
}
