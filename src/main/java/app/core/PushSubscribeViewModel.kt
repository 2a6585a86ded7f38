package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The push subscription a push screen edits, and whether it is a new one not yet subscribed. */
class PushSubscribeViewModel : ViewModel() {
    val abo = MutableLiveData<PushAbo?>(null)

    var isNew: Boolean = false
        private set

    fun setAbo(abo: PushAbo?, isNew: Boolean) {
        this.isNew = isNew
        this.abo.value = abo
    }
}
