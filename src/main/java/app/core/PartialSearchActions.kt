package app.core

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import de.talnolor.spf.R
import de.talnolor.ui.view.ProductLineView

/** The OK button of the partial search dialog: searches earlier or later from the chosen time option. */
class PartialSearchActions(private val kind: Int, private val view: ProductLineView, private val dialogView: View) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val earlier = dialogView.findViewById<RadioButton>(R.id.radio_ps_earlier).isChecked
        val timeIndex = dialogView.findViewById<NumberPicker>(R.id.picker_ps_time).value
        view.journeyPart.search(earlier, timeIndex)
    }
}
