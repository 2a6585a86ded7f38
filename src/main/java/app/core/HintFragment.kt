package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A screen with a hint text that its owner shows or hides; the hint starts hidden. */
open class HintFragment(private val hint: CharSequence? = null) : TalnolorDialogFragment() {

    var hintView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = hint
            visibility = View.GONE
            hintView = this
        }
}
