package app.core

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

object CommonUtils {
    /** The exception for a failed [status]: resolvable when the status carries a resolution. */
    @JvmStatic
    fun toApiException(status: Status): ApiException =
        if (status.hasResolution()) ResolvableApiException(status) else ApiException(status)

    /** The name of the view model scope [fragment] belongs to. */
    @JvmStatic
    fun getViewModelScope(fragment: Fragment): String = ViewModelScopes.getScopeName(fragment)

    /** Sets [value] on [liveData] at once on the main thread, else posts it there. */
    @JvmStatic
    fun <T> updateLiveData(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
    }

    /** The screen navigation of the activity [fragment] is shown in. */
    @JvmStatic
    fun getNavigation(fragment: Fragment): TariffArgs = LiveDataUtils.getNavigator(fragment)

    /** The view models of [fragment]'s scope. */
    @JvmStatic
    fun getViewModelProvider(fragment: Fragment): androidx.lifecycle.ViewModelProvider =
        ViewModelScopes.forScope(fragment.requireActivity(), fragment, null)
}
