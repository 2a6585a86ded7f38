package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** The layout whose places (slots) each show one screen, or nothing. */
class SlotLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** One place of the layout, named. */
    data class Slot(val name: String)

    /** What a slot shows. */
    sealed class Content {
        data class Screen(val fragment: Fragment) : Content()
        object Empty : Content()
    }
}
