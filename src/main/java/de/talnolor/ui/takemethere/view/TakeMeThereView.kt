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

    /** From a history row: the bar's adapter comes as its item listener; without both nothing is shown. */
    fun setListener(listener: TakeMeThereListener?, itemListener: TakeMeThereItemView.ItemListener?, trackingKey: String) {
        if (listener != null && itemListener is TakeMeThereAdapter) setListener(listener, itemListener, trackingKey)
    }

    /**
     * Shows [adapter]'s destinations; a tap hands the destination to [listener], tracked under [trackingKey];
     * a long press asks before deleting the place, and the bar then shows the places kept.
     */
    fun setListener(listener: TakeMeThereListener, adapter: TakeMeThereAdapter, trackingKey: String) {
        removeAllViews()
        for (item in adapter.items) {
            addView(Button(context).apply {
                text = item.getLocation()?.name
                setOnClickListener {
                    Webbug.trackEvent("$trackingKey-takemethere-pressed")
                    listener.onItemSelected(item)
                }
                setOnLongClickListener {
                    adapter.askAndDelete(item) { setListener(listener, TakeMeThereAdapter(adapter.context), trackingKey) }
                    true
                }
            })
        }
    }
}
