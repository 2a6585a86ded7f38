package app.core.maps.flyout

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.FlyoutFragment
import app.core.search.result.LocationResultCallback
import de.talnolor.data.TalnolorDataTypes.FlyoutType

/**
 * What a map's flyout shows: a fragment whose view [createContentView] builds. A picked location
 * goes to its result callback, with the arguments the map screen handed on.
 */
abstract class FlyoutContent : FlyoutFragment() {
    var resultCallback: LocationResultCallback? = null
    var resultArg1 = 0
    var resultArg2 = 0

    fun setResultCallback(callback: LocationResultCallback?, arg1: Int, arg2: Int) {
        resultCallback = callback
        resultArg1 = arg1
        resultArg2 = arg2
    }

    open fun getFlyoutType(): FlyoutType = FlyoutType.MAP

    /** The name the flyout is tracked by. */
    abstract fun getTrackingName(): String

    /** Whether taps on the map reach the map's listeners while this content shows. */
    open fun passesMapClicks(): Boolean = true

    abstract fun createContentView(context: Context): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).also { it.addView(createContentView(inflater.context)) }
}
