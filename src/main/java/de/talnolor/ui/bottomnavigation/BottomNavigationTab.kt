package de.talnolor.ui.bottomnavigation

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** One section's tab of the [BottomNavigationBar]: [tabItem] names it by its tag. */
class BottomNavigationTab(context: Context, val tabItem: TabItem) : AppCompatTextView(context) {
    class TabItem(val tag: String, val title: CharSequence)

    init {
        text = tabItem.title
        gravity = Gravity.CENTER
    }
}
