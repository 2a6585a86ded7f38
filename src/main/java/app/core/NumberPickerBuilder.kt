/*
 * The picker works on step indices, not values. Each index is shown as index times step, and the
 * positive button turns the chosen index back into a value for the listener.
 */
package app.core

import android.app.Activity
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/** A dialog to pick a whole number from 0 to [maxValue] in steps of [step], starting at [currentValue]. */
class NumberPickerBuilder {
    /** Gets the picked number. */
    fun interface OnValueSetListener {
        fun onValueSet(value: Int)
    }

    var title: String? = null
    var maxValue = 100
    var step = 1
    var defaultValue = 0
    var currentValue = 0
    var listener: OnValueSetListener? = null

    fun create(activity: Activity?): AlertDialog {
        val context = requireNotNull(activity)
        val picker = NumberPicker(context)
        // With maxValue 100 and step 5 this gives 20, so indices run 0..20 and show "0".."100".
        // With maxValue 10 and step 3 it gives 3, and the top shown value is 9.
        val stepCount = maxValue / step
        picker.minValue = 0
        picker.maxValue = stepCount
        picker.displayedValues = Array(stepCount + 1) { (it * step).toString() }
        // The start value is rounded down to a step and clamped; currentValue 37 with step 5
        // starts at index 7, shown as "35".
        picker.value = (currentValue / step).coerceIn(0, stepCount)
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(de.talnolor.android.R.string.haf_ok) { _, _ -> listener?.onValueSet(picker.value * step) }
            .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
            .create()
    }
}
