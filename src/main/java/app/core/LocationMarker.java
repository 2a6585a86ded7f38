/*
 * Map marker that can stand for several location entries at one geo point: a primary
 * LocationParams plus an optional list of extras. The primary fixes position, title, base z-index
 * and removal key, while icon and anchor come from whichever entry has the highest icon priority.
 * Removing the primary promotes the first extra, and selection raises the z-index and swaps in a
 * selected-style bitmap.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.LinkedList;
import java.util.List;

public final class LocationMarker extends MapMarkerBase {
    public LinkedList extraParams;
    public LocationParams params;


    public LocationMarker(@NonNull LocationParams params, Bitmap bitmap, @NonNull HaconMapComponent haconMapComponent) {
        super(bitmap, haconMapComponent, params.getLocation().requireGeoPoint(), params.getLocation().getName(), params.getType() != LocationParamsType.STOPOVER);
        this.params = params;
        setZIndex(params.getZIndex());
    }

    /**
     * When extraParams is null nothing is removed and the primary stays unchanged, even if it is
     * the entry passed in.
     */
    public final synchronized void removeParams(Context context, LocationParams locationParams) {
        LinkedList linkedList = this.extraParams;
        if (linkedList != null) {
            linkedList.remove(locationParams);
            // With no extras left after removal, the old primary is kept.
            if (locationParams == this.params && !this.extraParams.isEmpty()) {
                this.params = (LocationParams) this.extraParams.remove(0);
            }
        }
        // displayCount comes from the base class; the icon is only rebuilt while it is above zero.
        if (displayCount > 0) {
            refreshIcon(context);
        }
    }

    public final void refreshIcon(Context context) {
        LocationParams locationParams = this.params;
        List extraParams = this.extraParams;
        if (extraParams != null) {
            // the entry with the highest icon priority wins, later entries on ties
            for (LocationParams next : (List<LocationParams>) extraParams) {
                if (next.getIconPriority() >= locationParams.getIconPriority()) {
                    locationParams = next;
                }
            }
        }
        setAnchor(locationParams.getAnchor().x, locationParams.getAnchor().y);
        // Selected style takes precedence; otherwise a bitmap beats a resource id, and with
        // neither the current icon is left unchanged.
        if (selected) {
            setIcon(MapCoreUtilsKt.createSelectedBitmap(context, locationParams));
        } else if (locationParams.getBitmap() != null) {
            setIcon(locationParams.getBitmap());
        } else if (locationParams.getResource() != 0) {
            setIcon(BitmapFactory.decodeResource(context.getResources(), locationParams.getResource()));
        }
    }

    @Override
    public final LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    @Nullable
    public final LocationParams getLocationParams() {
        return this.params;
    }

    @Override
    @Nullable
    public final NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public final void remove() {
        mapComponent.removeMarker(this.params.getLocation());
    }

    @Override
    public final void setSelected(boolean isSelected, @NonNull Context context) {
        selected = isSelected;
        if (isSelected) {
            refreshIcon(context);
            // Adds to the current z-index, so repeated selects stack: base 10 becomes 497, then
            // 984; deselecting resets to the primary's z-index.
            setZIndex(getZIndex() + 487.0f);
        } else {
            refreshIcon(context);
            setZIndex(this.params.getZIndex());
        }
    }

    @Override
    public final void setAdditionalInfosBelowVisible(int i, Context context) {
    }

    @Override
    public final void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {

    }
}
