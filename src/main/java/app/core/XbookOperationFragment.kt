package app.core

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData

/** A screen that runs a booking operation and shows a toast when it fails: it follows [operationErrors] (ChangeObserver3 type 11). */
open class XbookOperationFragment : TalnolorDialogFragment() {
    /** Set before the view is created. */
    var operationErrors: LiveData<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        operationErrors?.observe(viewLifecycleOwner, ChangeObserver3(this, 11))
    }
}
