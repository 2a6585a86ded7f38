package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.Location
import de.talnolor.spf.R

/**
 * The stop pickers of a push alert setup: a button that opens the list of target stops after the
 * chosen departure stop (ClickHandler2 kind 16) and shows the chosen target's name.
 */
class PushSetupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var viewModel = PushStopSelection()

    private val targetButton = Button(context)

    init {
        orientation = VERTICAL
        targetButton.setText(R.string.haf_push_target)
        targetButton.setOnClickListener(ClickHandler2(this, 16))
        addView(targetButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the target stop named by [target] on the button, or the button's title without one. */
    fun showTarget(target: Location?) {
        if (target == null) targetButton.setText(R.string.haf_push_target) else targetButton.text = target.name
    }

    /** A list of the [targets]' stop names; each entry is a stop's location and its index in the journey. */
    fun createTargetAdapter(targets: List<Pair<*, Int>>): ArrayAdapter<Pair<*, Int>> =
        object : ArrayAdapter<Pair<*, Int>>(context, android.R.layout.simple_list_item_1, targets) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.text = (getItem(position)?.first as Location?)?.name
                return view
            }
        }

    // WalkClickListener: the stop selection a start stop is picked for (kind 21), and the list of its
    // entries (a stop's location and its index), each shown by the stop's name.
    val stopSelection: PushStopSelection get() = viewModel

    fun createAdapter(entries: List<TagPair<*, *>>): ArrayAdapter<TagPair<*, *>> =
        object : ArrayAdapter<TagPair<*, *>>(context, android.R.layout.simple_list_item_1, entries) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.text = (getItem(position)?.first as Location?)?.name
                return view
            }
        }
}
