package app.core.data

/** A stop a tariff product starts, goes via or ends at (TariffProductData). */
interface TariffStopLocation
