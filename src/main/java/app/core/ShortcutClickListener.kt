package app.core

import android.view.View
import androidx.core.view.ViewCompat

/** A shortcut button toggles itself when clicked; the listener reads its new state out for talkback. */
class ShortcutClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ViewCompat.getStateDescription(v)?.let { v.announceForAccessibility(it) }
    }
}
