package app.core

import android.view.View

/** A screen that sends what was put in with its [actionControl]; [onRejected] tells why input was refused and turns the control on again. */
open class InputScreen : ScopedFragment() {
    var actionControl: View? = null

    fun onRejected(message: CharSequence) = TaskRunner(14, this, message).run()

    // The field the input is typed into (ClickHandler kind 1 clears it).
    var inputView: android.widget.EditText? = null
}
