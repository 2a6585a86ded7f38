package de.talnolor.app.menu

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.DeferredAction2
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.AppUtils

/** Provides the drawer's state that depends on the app: whether the device is registered for push messages, so the drawer offers the push center. */
class TalnolorDrawerProvider {
    /** Carries the provider to DeferredAction2 kind 5, which updates the push status on the UI thread. */
    class PushStatusUpdater(val owner: TalnolorDrawerProvider)

    private val pushRegistered = MutableLiveData(false)
    val pushMessagesAvailable: LiveData<Boolean> get() = pushRegistered

    fun updatePushMessageStatus(context: Context) {
        pushRegistered.value = PushRegistrationHandler.getInstance().getUserId(context) != null
    }

    /** Updates the push status on the UI thread, from any thread. */
    fun requestPushStatusUpdate(context: Context) =
        AppUtils.runOnUiThread(DeferredAction2(5, PushStatusUpdater(this), context.applicationContext))
}
