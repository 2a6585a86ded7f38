package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The offers of a connection's tariff ([TariffListArgs]), one row each with its title and price;
 * a row whose offer has a link opens it (a web link in the ticket shop).
 */
class TariffListScreen : TalnolorDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val json = arguments?.getString(TariffListArgs.EXTRA_TARIFF)
        val tariff = json?.let { JsonHelper.fromJson(TariffInfo::class.java, it) }
        for (offer in tariff?.sections.orEmpty().flatMap { it.offers }) {
            rows.addView(TextView(context).apply {
                text = listOfNotNull(offer.title ?: offer.name, offer.priceText).joinToString(" ")
                val link = offer.link
                if (link != null) setOnClickListener {
                    TariffFactory.openExternalContent(requireActivity(), TariffFactory.getConsiderExternalLink(context, link, tariff),
                        LiveDataUtils.getNavigator(this@TariffListScreen), "tarifflist")
                }
            })
        }
        return ScrollView(context).apply { addView(rows) }
    }
}
