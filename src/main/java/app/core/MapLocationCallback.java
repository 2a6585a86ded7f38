/*
 * A single Function1 that does one of three jobs, chosen by kind, each casting target to the type
 * that job needs. Kind 0 touches a CallbackOwner, kind 1 builds a location id from a Google map
 * component, and any other kind shows a location on a MapViewModel.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.utils.GeoUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MapLocationCallback implements Function1<Object, Object> {
    public final int kind;
    public final Object target;

    public MapLocationCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            // This only dereferences target, so a null target throws, and then returns
            // Unit.
            case 0:
                ((CallbackOwner) this.target).getClass();
                break;
            case 1:
                return ((GoogleMapComponent) this.target).buildLocationID((Location) value);
            default:
                MapViewModel viewModel = (MapViewModel) this.target;
                Location location = (Location) value;
                int flags = DefaultMapContent.FLAGS;
                // A null location becomes a null point rather than causing a throw.
                GeoPoint geoPoint = location != null ? location.getGeoPoint() : null;
                // The point is checked against the view model's current bounding box. Only a point
                // reported inside is shown; otherwise a message is shown instead: GPS not found
                // for a null point, position outside the map for any other.
                if (!GeoUtils.isPointInRect(geoPoint, (GeoRect) viewModel.boundingBox.getValue())) {
                    if (geoPoint == null) {
                        viewModel.showMessage(de.talnolor.android.map.R.string.haf_gps_not_found);
                    } else {
                        viewModel.showMessage(de.talnolor.android.map.R.string.haf_map_notification_position_outside);
                    }
                } else {
                    viewModel.showLocation(location, true);
                }
                // This branch returns null rather than Unit.
                return null;
        }
        return Unit.INSTANCE;
    }
}
