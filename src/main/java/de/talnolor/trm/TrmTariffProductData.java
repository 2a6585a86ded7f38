/*
 * Implements the tariff product data interface around one product identifier given at
 * construction. Every other getter returns a fixed zero, false or null, so only
 * getProductIdentifier carries data.
 */
package de.talnolor.trm;

import androidx.annotation.NonNull;

import app.core.data.TariffStopLocation;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TariffProductData;

import java.util.Date;
import java.util.List;

public class TrmTariffProductData implements TariffProductData {
    public String productIdentifier;

    /**
     * The identifier is required; it is stored as given and returned unchanged by
     * getProductIdentifier.
     */
    public TrmTariffProductData(@NonNull final String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Quantity and price both report 0.
     */
    @Override
    public int getQuantity() {
        return 0;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public String getProductOwnerIdentifier() {
        return null;
    }

    @Override
    public String getComfortLevelIdentifier() {
        return null;
    }

    @Override
    public String getCustomerTypeIdentifier() {
        return null;
    }

    @Override
    public String getTariffLevelIdentifier() {
        return null;
    }

    @Override
    public Date getValidityBegin() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers reading the zones must check for null.
     */
    @Override
    public List<String> getTariffZoneIdentifiers() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getCurrency() {
        return null;
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
        return null;
    }

    @Override
    public String getReconstructionKey() {
        return null;
    }

    /**
     * Always reported as not a flat fare.
     */
    @Override
    public boolean isFlatFare() {
        return false;
    }

    /**
     * No start, via or destination stop is known here; each of the three getters returns null.
     */
    @Override
    public TariffStopLocation getStartLocation() {
        return null;
    }

    @Override
    public TariffStopLocation getViaLocation() {
        return null;
    }

    @Override
    public TariffStopLocation getDestinationLocation() {
        return null;
    }

}
