/*
 * Shows one invoice entry as a billing period, a status label colored by status, and an amount.
 * setEntry fills all three from the entry's data, and the static formatDate formats each end of
 * the period. The three views are non-null, so the inflated layouts must contain all of their ids.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import bookingdata.InvoiceEntry
import dateparsing.parseTimestamp
import datetime.DateTimeValue
import de.talnolor.R
import de.talnolor.android.R as AndroidR
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.withNonNulls

class PaymentOverviewEntryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    val periodView: TextView
    val statusView: TextView
    val priceView: TextView

    init {
        LayoutInflater.from(getContext()).inflate(AndroidR.layout.haf_view_payment_overview, this, true)
        periodView = findViewById(AndroidR.id.text_period)
        statusView = findViewById(AndroidR.id.text_payment_status)
        priceView = findViewById(de.talnolor.common.R.id.text_price)
    }

    fun setEntry(entry: InvoiceEntry) {
        val period = entry.data.period
        // Both ends must format; if either fails to parse, the text is empty rather than half a
        // range.
        periodView.text = withNonNulls(period?.start, period?.end) { start, end ->
            val startText = formatDate(this, start)
            val endText = formatDate(this, end)
            if (startText != null && endText != null) startText + " - " + endText else ""
        }

        // The label is the string resource named "haf_xbook_payment_" plus the raw status, or
        // empty if there is no such resource.
        statusView.text = TalnolorTextUtils.getResourceStringByName(context, "haf_xbook_payment_" + entry.data.status, null) ?: ""
        // Colors depend on the raw status: PAYMENT_COMPLETED is green, PAYMENT_FAILED and
        // REFUND_REQUIRED are red, and any other value is dark text.
        statusView.setTextColor(context.getColor(when (entry.data.status) {
            "PAYMENT_COMPLETED" -> R.color.haf_green
            "PAYMENT_FAILED" -> R.color.haf_red
            "REFUND_REQUIRED" -> R.color.haf_red
            else -> R.color.haf_text_dark
        }))

        // The amount is cut to an Int, and the currency comes from the first invoice; it is null
        // when the list is null or empty.
        priceView.text = context.getCurrencyString(entry.data.amount.toInt(), entry.data.invoiceSummary.invoices?.let { it.firstOrNull() }?.currency)
    }

    companion object {

        @JvmStatic
        fun formatDate(poView: PaymentOverviewEntryView, dateString: String): String? {
            val date = dateString
                    .parseTimestamp()
                    ?.let {
                        DateTimeValue().apply {
                            time.timestamp = it
                        }
                    }
            return date?.let {
                StringUtils.getNiceDate(poView.context, it, true, DateFormatType.SHORT_NODAY)
            }
        }
    }
}
