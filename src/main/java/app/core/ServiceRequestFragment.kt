package app.core

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData

/** A screen that sends a service request and shows its failure as a toast: it follows [requestErrors] (ChangeObserver3 type 26). */
open class ServiceRequestFragment : TalnolorDialogFragment() {
    /** Set before the view is created. */
    var requestErrors: LiveData<out RequestError?>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestErrors?.observe(viewLifecycleOwner, ChangeObserver3(this, 26))
    }
}
