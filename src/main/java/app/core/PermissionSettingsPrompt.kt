/*
 * Tells the user that location is not allowed and offers to open the app's settings page. The
 * dialog builds its view in code as a vertical stack: the message, then an open-settings button
 * and a cancel button. Both buttons dismiss the dialog. The built view is kept in contentView from
 * onCreateView until onDestroyView, and the settings button takes its context from it.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import de.talnolor.android.R

/**
 * Tells the user that location is not allowed for the app and offers to open the app's settings,
 * where it can be allowed.
 */
class PermissionSettingsPrompt : DialogFragment() {

    /** The prompt's view while it is shown. */
    var contentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 this gives 32 px on
        // every side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.haf_positioning_settings_message) })
            addView(Button(context).apply {
                setText(R.string.haf_positioning_open_settings)
                setOnClickListener {
                    // After onDestroyView has cleared contentView, a tap opens nothing but still
                    // dismisses the dialog.
                    contentView?.context?.let { openAppSettings(it) }
                    // This dismisses even after the state was saved, where a plain dismiss would
                    // throw.
                    dismissAllowingStateLoss()
                }
            })
            addView(Button(context).apply {
                setText(R.string.haf_positioning_cancel)
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
        contentView = view
        return view
    }

    override fun onDestroyView() {
        // Clears the reference so that the dialog does not hold on to a destroyed view.
        contentView = null
        super.onDestroyView()
    }

    private fun openAppSettings(context: Context) {
        // The "package" URI carries this app's own name, so the details page of this app opens.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        startActivity(intent)
    }
}
