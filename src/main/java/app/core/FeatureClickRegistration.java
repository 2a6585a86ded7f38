package app.core;

import de.talnolor.maps.component.MapComponent;

/** Hands the map's feature taps to a {@link PlaceSelectionListener} (the map screen registers it). */
public final class FeatureClickRegistration {
    private FeatureClickRegistration() {
    }

    /** A tapped feature's location goes to callback. */
    public static void register(MapComponent component, SelectionCallback callback) {
        component.setFeatureClickListener(new PlaceSelectionListener(new FeatureLocationResolver(), callback));
    }
}
