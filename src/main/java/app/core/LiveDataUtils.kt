package app.core

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/** Helpers of the screens: their navigation, and live data set from any thread. */
object LiveDataUtils {
    /** The request profiles; see [AppHelpers.getProfileProvider]. */
    @JvmStatic
    fun getProfileProvider(): ProfileRepository = AppHelpers.getRepository()

    /** The screen navigation of the fragment's activity, which must be a [NavigationActivity]. */
    @JvmStatic
    fun getNavigator(fragment: Fragment): TariffArgs {
        val activity = fragment.requireActivity()
        if (activity !is NavigationActivity) {
            throw UnsupportedOperationException("the activity does not support view navigation")
        }
        return activity.navigation
    }

    @JvmStatic
    fun getNavigation(fragment: Fragment) = getNavigator(fragment)

    /** Sets the value at once on the main thread; from other threads it is posted there. */
    @JvmStatic
    fun <T> setValue(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }
}

/** Sets the value on the main thread, from any thread. */
fun <T> MutableLiveData<T>.postToMainThread(value: T) = AppHelpers.postToMainThread(this, value)
