package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import de.talnolor.android.R

/** A screen with one text, hidden while empty; it follows [infoText] (ChangeObserver3 type 25). */
open class InfoTextScreen : TalnolorDialogFragment() {
    lateinit var infoTextView: TextView

    /** The text to show; set before the view is created. */
    var infoText: LiveData<CharSequence?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_info_text, container, false)
        infoTextView = view.findViewById(R.id.haf_screen_info_text)
        infoText?.observe(viewLifecycleOwner, ChangeObserver3(this, 25))
        return view
    }
}
