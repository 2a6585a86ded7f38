package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A screen whose content is loaded into [contentContainer]; [onLoadFailed] clears it and shows the error. */
open class ContentLoadingScreen : ScopedFragment() {
    var contentContainer: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).also { contentContainer = it }

    override fun onDestroyView() {
        contentContainer = null
        super.onDestroyView()
    }

    fun onLoadFailed(message: CharSequence) = TaskRunnable(16, this, message).run()
}
