package app.core

import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

/** A taxi booking made through the provider's own link (the taxi booking screen, TaxiBookingFragment). */
abstract class ExternalLinkTaxiBookingScreen : BaseScreen() {
    abstract val viewModel: ExternalLinkTaxiBookingViewModel
}
