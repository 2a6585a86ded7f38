package app.core

import android.text.format.DateFormat
import androidx.fragment.app.Fragment
import java.util.Date

/** Shows a booking's time span: start and end as the device writes times of day. */
open class BookingTimeFragment : Fragment() {
    /** Formats a booking's start and end (epoch millis) as one text. */
    val bookingTime: BinaryFunction<Long?, Long?, String?> = BookingTimeFormatter(this)

    /** A time of day, or null for a missing time. */
    fun formatTime(time: Long?): String? = time?.let { DateFormat.getTimeFormat(requireContext()).format(Date(it)) }

    // WalkClickListener: the booking's data; a reload (kind 15) counts up [Model.reloads], which the
    // screen's loaders observe.
    private val model by lazy { androidx.lifecycle.ViewModelProvider(this)[Model::class.java] }

    fun getViewModel(): Model = model

    class Model : androidx.lifecycle.ViewModel() {
        val reloads = androidx.lifecycle.MutableLiveData(0)

        fun reload() {
            reloads.value = (reloads.value ?: 0) + 1
        }
    }
}

/** A function of two values. */
interface BinaryFunction<A, B, R> {
    operator fun invoke(a: A, b: B): R
}
