package de.talnolor.ui.news.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.data.rss.RssChannel

/**
 * A news channel's feed with a button that subscribes its push messages (ClickDispatcher kind 9):
 * a tap hands the channel and [pushSettings] to [onPushButtonClick].
 */
open class NewsFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val pushButton: Button = Button(context).also { addView(it) }

    var onPushButtonClick: ((RssChannel, Any?) -> Unit)? = null

    /** The push settings of the shown channel; null while none are loaded. */
    var pushSettings: Any? = null
}
