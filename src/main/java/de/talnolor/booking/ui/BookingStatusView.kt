package de.talnolor.booking.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The status of a booking in its row; a status presenter sets its text. */
class BookingStatusView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
