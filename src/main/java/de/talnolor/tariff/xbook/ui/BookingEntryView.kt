/*
 * Shows one booking as a row with price, date, provider name, provider icon and status. Assigning
 * order fills in the date, provider name and icon. Price and status come from separate setPrice
 * and setStatus calls, and setError overwrites the row with a message. Subviews are looked up
 * after inflateLayout, and each one is nullable, so a layout without one of them simply skips it.
 * Subclasses can override the formatting and the layout through the open methods.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import bookingdata.BookingEntry
import bookingdata.BookingStatus
import bookingdata.Price
import bookingstatus.DefaultStatusPresenter
import bookingstatus.TaxiStatusPresenter
import dateparsing.parseTimestamp
import datetime.DateTimeValue
import de.talnolor.android.R
import de.talnolor.booking.service.CasixOfferProperties
import de.talnolor.booking.service.EmobilOrderItemResponseDto
import de.talnolor.booking.ui.BookingStatusView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.setTextAndVisibility

open class BookingEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    val priceView: TextView?
    val dateView: TextView?
    val providerView: TextView?
    val providerIcon: ImageView?
    val statusView: BookingStatusView?

    var order: BookingEntry? = null
        set(order) {
            // The field is stored first so that a later setStatus uses the new provider key;
            // assigning null leaves the shown texts as they were.
            field = order
            if (order != null) {
                setDateText(order.ride.bookingDate)

                val resources = resources
                val isEmobil = order.providerKey() == "stadtmobil_emobil"
                // Only stadtmobil_emobil gets a bookee type, taken from the first order item's
                // offer properties; other providers get null, giving a key like
                // "haf_xbook_bookee_type_taxi_null".
                val bookeeType = if (isEmobil) {
                    val emobilOrderDto = order.ride.orderItems.firstOrNull() as? EmobilOrderItemResponseDto
                    (emobilOrderDto?.offer?.properties as CasixOfferProperties?)?.bookeeType
                } else null
                val key = "haf_xbook_bookee_type_" + order.providerKey() + "_" + bookeeType
                // getIdentifier returns 0 for a missing name, which triggers the fallback to the
                // general provider string. If neither exists, the provider text is left unchanged.
                var resId = resources.getIdentifier(key, "string", context.packageName)
                if (resId <= 0) {
                    resId = resources.getIdentifier("haf_xbook_provider_" + order.providerKey(), "string", context.packageName)
                }
                if (resId > 0) {
                    providerView?.setText(resId)
                }
                // The icon comes from the product resource for "prod_" plus the provider key.
                providerIcon?.setImageResource(ProductResourceProvider(context, "prod_" + order.providerKey()).drawableResourceId)
            }
        }

    init {
        // Full width, with height wrapping the inflated content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflateLayout()
        priceView = findViewById(R.id.text_booking_price)
        dateView = findViewById(R.id.text_booking_date)
        providerView = findViewById(R.id.text_booking_provider)
        providerIcon = findViewById(R.id.icon_booking_provider)
        statusView = findViewById(R.id.view_booking_status)
    }

    open fun formatPrice(price: Price?): String {
        // If the amount or currency is missing the result is an empty string. Otherwise the amount
        // is cut to an Int before formatting, so 12.9 becomes 12.
        val amount = price?.amount
        val currency = price?.currency
        return if (amount != null && currency != null) {
            context.getCurrencyString(amount.toInt(), currency)
        } else ""
    }

    open fun inflateLayout(): View {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_booking_entry, this, true)
    }

    open fun setDateText(dateStr: String?) {
        // A null or unparsable string gives a null date, which leaves the date view empty.
        val date = dateStr
                ?.parseTimestamp()
                ?.let {
                    DateTimeValue().apply {
                        time.timestamp = it
                    }
                }

        dateView?.text = date?.let {
            val day = StringUtils.getNiceDate(context, it, true, DateFormatType.NORMAL)
            val time = StringUtils.getNiceTime(context, it)
            // Day and time are formatted separately and then joined by the string resource.
            context.getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, day, time)
        } ?: ""
    }

    fun setPrice(price: Price?) {
        priceView?.setTextAndVisibility(formatPrice(price))
    }

    fun setError(@StringRes resId: Int) {
        // Clears price and date, shows the message where the provider name goes, and marks the
        // status as ERROR.
        priceView?.text = ""
        dateView?.text = ""
        providerView?.setText(resId)
        setStatus(BookingStatus.ERROR)
    }

    fun setStatus(status: BookingStatus?) {
        val view = statusView ?: return
        val provider = order?.providerKey()
        // Only taxi_deutschland uses the taxi presenter. Every other key, including no order at
        // all, gets the default one, built fresh on each call.
        val presenter = if (provider == "taxi_deutschland") {
            TaxiStatusPresenter(view)
        } else {
            DefaultStatusPresenter(view)
        }
        presenter.present(status)
    }
}
