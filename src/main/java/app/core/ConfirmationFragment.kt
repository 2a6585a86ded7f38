package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Asks the user to confirm [message]; the confirm button stays disabled until the caller enables
 * it, and a click runs [onConfirm] and closes the screen.
 */
open class ConfirmationFragment(private val message: CharSequence? = null, private val onConfirm: Runnable? = null) :
    TalnolorDialogFragment() {

    lateinit var confirmButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(inflater.context).apply { text = message })
        confirmButton = Button(inflater.context).apply {
            setText(android.R.string.ok)
            isEnabled = false
            setOnClickListener {
                onConfirm?.run()
                AppHelpers.getNavigator(this@ConfirmationFragment).goBack()
            }
        }
        layout.addView(confirmButton)
        return layout
    }
}
