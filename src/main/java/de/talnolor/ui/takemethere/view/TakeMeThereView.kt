package de.talnolor.ui.takemethere.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import app.core.TakeMeThereAdapter
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.tracking.Webbug

/** A bar with one button per "take me there" destination of [TakeMeThereAdapter]. */
class TakeMeThereView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface TakeMeThereListener {
        fun onItemSelected(item: SmartLocationCandidate?)
    }

    /**
     * From a history row or the home module: the bar's adapter comes as its item listener, else the places kept now
     * are shown; without a listener nothing is shown.
     */
    fun setListener(listener: TakeMeThereListener?, itemListener: TakeMeThereItemView.ItemListener?, trackingKey: String) {
        if (listener != null) setListener(listener, itemListener as? TakeMeThereAdapter ?: TakeMeThereAdapter(context), trackingKey)
    }

    /** Shows the places kept now, with the listener last set; nothing before one is set. */
    var refresh: () -> Unit = {}
        private set

    /**
     * Shows [adapter]'s destinations; a tap hands the destination to [listener], tracked under [trackingKey];
     * a long press asks before deleting the place, and the bar then shows the places kept.
     */
    fun setListener(listener: TakeMeThereListener, adapter: TakeMeThereAdapter, trackingKey: String) {
        removeAllViews()
        refresh = { setListener(listener, TakeMeThereAdapter(adapter.context), trackingKey) }
        for (item in adapter.items) {
            addView(Button(context).apply {
                text = item.getLocation()?.name
                setOnClickListener {
                    Webbug.trackEvent("$trackingKey-takemethere-pressed")
                    listener.onItemSelected(item)
                }
                setOnLongClickListener {
                    adapter.askAndDelete(item) { refresh() }
                    true
                }
            })
        }
    }
}
