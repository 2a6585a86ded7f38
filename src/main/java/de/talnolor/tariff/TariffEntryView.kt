package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.core.TariffResult

/** Shows one tariff entry; a tap hands its tariff result on. */
open class TariffEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var tariffEntry: TariffEntry? = null

    class TariffEntry(val tariffResult: TariffResult?) {
        // ClickDispatcher: kind 5 reads the tariff of an entry that has one.
        val tariff: TariffResult get() = tariffResult!!
    }

    // ClickDispatcher: kind 5 hands the shown entry's tariff on; an entry without a tariff counts as none.
    val entry: TariffEntry? get() = tariffEntry?.takeIf { it.tariffResult != null }

    fun interface OnTariffClickListener {
        fun onTariffClicked(tariffResult: TariffResult, event: String)
    }
}
