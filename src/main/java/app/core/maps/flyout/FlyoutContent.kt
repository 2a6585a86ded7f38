package app.core.maps.flyout

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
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

    /** The flyout's white column with [title] on top (id text_map_flyout_title), for the content to add to. */
    protected fun titledColumn(context: Context, title: CharSequence?): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(48, 48, 48, 48)
        addView(TextView(context).apply {
            id = de.talnolor.common.R.id.text_map_flyout_title
            text = title
            setTextColor(Color.BLACK)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).also { it.addView(createContentView(inflater.context)) }
}
