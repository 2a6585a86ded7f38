package app.core

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText

/** The screen that puts a shortcut to a station (type 1) or a connection (type 2) on the home screen. */
abstract class ShortcutCreationScreen : TalnolorDialogFragment() {
    abstract val shortcutConfig: ShortcutConfig
    abstract val firstOptionCheckBox: CheckBox
    abstract val secondOptionCheckBox: CheckBox
    abstract val labelInput: EditText

    class ShortcutConfig(val type: Int, val data: String) {
        var firstOption = false
        var secondOption = false

        fun createIntent(context: Context): Intent =
            Intent(context, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
                .putExtra("shortcut.type", type).putExtra("shortcut.data", data)
                .putExtra("shortcut.first", firstOption).putExtra("shortcut.second", secondOption)
    }
}
