package app.core

import androidx.fragment.app.Fragment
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

    /** The screen navigation of the activity [fragment] is shown in. */
    @JvmStatic
    fun getNavigation(fragment: Fragment): TariffArgs = LiveDataUtils.getNavigator(fragment)
}
