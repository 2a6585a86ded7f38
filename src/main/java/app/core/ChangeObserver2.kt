/*
 * Observes a changing value and reflects it in a text view, in a mode fixed by the constructor
 * used. The option constructor sets kind 0 and passes each non-null ConnectionRequest, with the
 * text view and option element, to the owner's updateOptionText. The station-filter constructor
 * sets kind 1 and shows the name of the request's first station filter in the text view, with a
 * direction content description, and shows the optional view; an empty filter clears the text and
 * hides that view. Null values change nothing.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.spf.R

class ChangeObserver2 : Observer<Any?> {
    val kind: Int
    val textView: TextView?
    val owner: ScreenBase
    val element: Any?

    constructor(textView: TextView?, owner: StationFilterScreen, element: View?) {
        kind = 1
        this.textView = textView
        this.owner = owner
        this.element = element
    }

    constructor(owner: ScreenBase, textView: TextView, element: OptionUiElement) {
        kind = 0
        this.owner = owner
        this.textView = textView
        this.element = element
    }

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val owner = owner
                val textView = textView
                val element = element
                // Here the value must be a ConnectionRequest or null, or the cast throws
                // ClassCastException.
                val request = o as ConnectionRequest?
                if (request != null) {
                    owner.updateOptionText(textView!!, element as OptionUiElement, request)
                }
            }

            else -> {
                val textView = textView
                val owner = owner
                val element = element
                val request = o as StationBoardRequest?
                if (request != null) {
                    val ds = request.stationFilter
                    if (textView != null) {
                        if (ds.isNotEmpty()) {
                            textView.setText(ds[0].name)
                            textView.setContentDescription(
                                (owner as StationFilterScreen).requireContext().getString(
                                    R.string.haf_descr_direction_text,
                                    ds[0].name
                                )
                            )
                        } else {
                            // The cast selects the CharSequence overload of setText rather than
                            // the resource-id one.
                            textView.setText(null as CharSequence?)
                            textView.setContentDescription(null)
                        }
                    }
                    if (element != null) {
                        if (ds.isNotEmpty()) {
                            (element as View).setVisibility(View.VISIBLE)
                        } else {
                            (element as View).setVisibility(View.GONE)
                            if (textView != null) {
                                textView.setContentDescription(null)
                            }
                        }
                    }
                }
            }
        }
    }
}
