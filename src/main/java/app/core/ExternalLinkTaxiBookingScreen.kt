package app.core

import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

/** A taxi booking made through the provider's own link. */
abstract class ExternalLinkTaxiBookingScreen : TalnolorDialogFragment() {
    abstract fun getViewModel(): ExternalLinkTaxiBookingViewModel
}
