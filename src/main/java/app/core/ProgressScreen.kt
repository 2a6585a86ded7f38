package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/** A screen that shows a progress indicator until its content is loaded. */
open class ProgressScreen : TalnolorDialogFragment() {
    lateinit var progressView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_progress, container, false)
        progressView = view.findViewById(R.id.haf_screen_progress)
        return view
    }

    /** Hides the progress indicator on the UI thread (DeferredActionRunner kind 16). */
    fun onContentLoaded() {
        view?.post(DeferredActionRunner(this, 16))
    }
}
