package app.core

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import de.talnolor.utils.ViewUtils

/** Shows the value of [text] in [view], hiding the view while there is no text. */
class TextPresenter(private val view: TextView, private val text: LiveData<out CharSequence?>) {

    fun bind(owner: LifecycleOwner) {
        text.observe(owner, DispatchObserver(this, 1))
    }

    fun update() {
        ViewUtils.setTextAndVisibility(view, text.value)
    }
}
