package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.android.R

/** The screen a [ScreenLauncher] opens: it shows the text handed over in its arguments under the given title. */
class TargetScreen : TalnolorDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_info_text, container, false)
        view.findViewById<TextView>(R.id.haf_screen_info_text).text = arguments?.getCharSequence(ARG_TEXT)
        return view
    }

    companion object {
        const val ARG_TEXT = "de.talnolor.arguments.target.text"

        @JvmStatic
        fun newInstance(arguments: ScreenArguments, title: String?) = TargetScreen().also {
            it.arguments = arguments.bundle
            it.title = title
        }
    }
}
