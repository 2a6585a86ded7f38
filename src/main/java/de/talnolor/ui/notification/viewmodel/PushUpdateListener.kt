package de.talnolor.ui.notification.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Follows the push registration for a screen (its context and lifecycle owner): the registered
 * user id, or the message why registering failed.
 */
class PushUpdateListener(val context: Context, val lifecycleOwner: LifecycleOwner) {
    private val _userId = MutableLiveData<String?>()
    private val _error = MutableLiveData<CharSequence?>()

    /** The id this device is registered under; null until a registration succeeded. */
    val userId: LiveData<String?> get() = _userId

    /** Why the last registration failed; null after a success. */
    val error: LiveData<CharSequence?> get() = _error

    fun onRegistered(userId: String) {
        _userId.value = userId
        _error.value = null
    }

    fun onRegistrationFailed(message: CharSequence) {
        _error.value = message
    }
}
