package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The arguments a screen hands on to the screen it opens: a copy of its own. */
class ScreenArguments(val bundle: Bundle) {
    companion object {
        @JvmStatic
        fun from(fragment: Fragment) = ScreenArguments(Bundle(fragment.arguments ?: Bundle()))
    }
}
