package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.android.R

/** The home module with the news feeds as tabs; without feeds it says there is no news. */
class HomeModuleRssTabsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var fragment: Fragment? = null

    /** The feeds' names, one tab each. */
    var tabs: List<String> = emptyList()

    private val tabHost = LinearLayout(context)
    private val emptyView = TextView(context).apply { setText(R.string.haf_home_module_rss_empty) }

    init {
        addView(tabHost)
        addView(emptyView)
    }

    /** The feeds configured for the app: none, as no news feed is set up. */
    fun createTabs(): List<String> = emptyList()

    /** One tab for each of [tabs]; the note when there is none. */
    fun setupTabHost() {
        tabHost.removeAllViews()
        for (tab in tabs) tabHost.addView(TextView(context).apply { text = tab })
        emptyView.visibility = if (tabs.isEmpty()) VISIBLE else GONE
    }
}
