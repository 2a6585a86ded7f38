package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.ui.view.ComplexButton

/** The location settings: a button whose summary says how the position is found. */
class LocationSettingsScreen : TalnolorDialogFragment() {
    lateinit var summaryButton: ComplexButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComplexButton(inflater.context).also { summaryButton = it }
}
