package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LiveData

/** The result area of a station board: a progress bar while loading, the results after. */
class StationTableResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progress = ProgressBar(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER)) }

    /** Whether results are being loaded. */
    var loading: LiveData<Boolean?>? = null

    fun updateLoadingState() {
        val busy = loading?.value == true
        progress.visibility = if (busy) View.VISIBLE else View.GONE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== progress) child.visibility = if (busy) View.INVISIBLE else View.VISIBLE
        }
    }
}
