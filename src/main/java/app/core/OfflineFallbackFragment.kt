package app.core

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData

/** A screen that shows a hint when its content came from the offline fallback instead of the server: it follows [fallbackEvents] (ChangeObserver3 type 20). */
open class OfflineFallbackFragment : TalnolorDialogFragment() {
    /** Set before the view is created. */
    var fallbackEvents: LiveData<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fallbackEvents?.observe(viewLifecycleOwner, ChangeObserver3(this, 20))
    }
}
