package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Runs [onRefresh] each time the observed trigger changes. */
class RefreshController(@JvmField var onRefresh: Runnable?) {

    /** Runs the refresh now. */
    fun refresh() {
        onRefresh?.run()
    }

    fun observe(owner: LifecycleOwner, trigger: LiveData<*>) {
        trigger.observe(owner, DispatchObserver(this, 13))
    }
}
