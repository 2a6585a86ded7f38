/*
 * A one-argument function that writes a string into the MutableLiveData only when it differs, so
 * repeats don't notify observers.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda

class LiveDataSetter(val data: MutableLiveData<String?>) : Lambda<Unit>(1), Function1<String?, Unit> {
    override operator fun invoke(value: String?) {
        if (value != data.value) {
            data.value = value
        }
    }
}
