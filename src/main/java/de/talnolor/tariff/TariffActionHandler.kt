package de.talnolor.tariff

import android.app.Activity
import app.core.TariffArgs
import app.core.TariffFactory
import app.core.TariffResult

/** Opens a tapped tariff's content (shop page or ticket screen) from [activity] through [navigator]. */
class TariffActionHandler(private val activity: Activity, private val navigator: TariffArgs) : TariffEntryView.OnTariffClickListener {
    override fun onTariffClicked(tariffResult: TariffResult, event: String) {
        TariffFactory.openExternalContent(activity, tariffResult, navigator, event)
    }
}
