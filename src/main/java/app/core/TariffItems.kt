package app.core

import android.content.Context
import de.talnolor.android.R

/** The lines of a connection's tariff: each offer of each section with its price. */
object TariffItems {
    @JvmStatic
    fun create(context: Context, tariff: TariffInfo, connection: Connection): List<CharSequence> =
        tariff.sections.flatMap { section ->
            section.offers.map { offer ->
                context.getString(
                    R.string.haf_tariff_item,
                    offer.title ?: offer.name ?: section.title.orEmpty(),
                    offer.priceText.orEmpty(),
                )
            }
        }
}
