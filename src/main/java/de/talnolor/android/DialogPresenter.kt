package de.talnolor.android

import android.app.Dialog

/** Shows dialogs and keeps the one shown. */
open class DialogPresenter {
    var dialog: Dialog? = null
}
