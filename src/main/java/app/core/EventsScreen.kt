package app.core

import android.view.View
import de.talnolor.utils.ViewUtils

/** The list of events, filtered by the categories chosen in its category picker. */
abstract class EventsScreen : TalnolorDialogFragment() {
    /** The picker of event categories; null while the screen has no view. */
    protected abstract val categoryPicker: View?

    /** Whether the category picker is shown. */
    val categoryPickerVisible: Boolean
        get() = categoryPicker?.visibility == View.VISIBLE

    /** Shows or hides the category picker. */
    fun showCategoryPicker(visible: Boolean) {
        categoryPicker?.let { ViewUtils.setVisible(it, visible) }
    }
}
