package de.rendavia.mticket;

import de.rendavia.mticket.model.location.LocationModel;

/** Turns what the host app hands the shop library into the shop's own models. */
public final class TickeosLibraryBaseProduct {
    private TickeosLibraryBaseProduct() {
    }

    public static LocationModel convertMobileShopLocationToBaseLocation(MobileShopLocation location) {
        return new LocationModel(location.getId(), location.getName(), location.getLatitude(), location.getLongitude());
    }
}
