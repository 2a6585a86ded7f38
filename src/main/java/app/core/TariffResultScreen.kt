package app.core

import android.os.Bundle
import android.view.View
import de.talnolor.android.R

/** The tariffs a fare search found, with their offers' prices, in the tariff list; the list takes clicks only while [actionView] is enabled. */
class TariffResultScreen : ConnectionTariffScreen() {
    /** Whether the screen's action is on; may be set before the view exists, and a shown list follows it. */
    inner class ActionView {
        var enabled = false
            private set

        @JvmName("enable")
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
            tariffListView?.isEnabled = enabled
        }
    }

    val actionView = ActionView()

    fun setResult(result: TariffSearchResult) {
        val tariff = result.tariff ?: return
        // Each section's title, then its offers with their prices.
        tariffAdapter.setTariffs(tariff.sections.flatMap { section ->
            listOf(section.title.orEmpty()) + section.offers.map { listOfNotNull(it.title ?: it.name, it.priceText).joinToString(" ") }
        }, tariff.title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.haf_connection_tariff_list).isEnabled = actionView.enabled
    }
}
