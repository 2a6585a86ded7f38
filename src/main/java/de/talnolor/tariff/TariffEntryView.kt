package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.core.TariffResult

/** Shows one tariff entry; a tap hands its tariff result on. */
open class TariffEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var tariffEntry: TariffEntry? = null

    class TariffEntry(val tariffResult: TariffResult?) {
        // ClickDispatcher: kind 5 and ClickActionListener kind 3 read the tariff of an entry that has one.
        val tariff: TariffResult get() = tariffResult!!
    }

    fun interface OnTariffClickListener {
        fun onTariffClicked(tariffResult: TariffResult, event: String)
    }

    // ClickDispatcher kind 5 and ClickActionListener kind 3: the entry shown.
    val entry: TariffEntry get() = requireNotNull(tariffEntry)
}
