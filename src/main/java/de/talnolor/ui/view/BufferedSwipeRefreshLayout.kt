package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A swipe-to-refresh layout that holds the refreshing state its owner wants to show next in
 * [pendingRefreshing], so quick on/off changes can be applied once, after a short delay.
 */
class BufferedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    @JvmField
    var pendingRefreshing: Boolean = false
}
