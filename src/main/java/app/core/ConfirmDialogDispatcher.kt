package app.core

import android.content.DialogInterface

/** "Yes" of the "delete profile?" dialog (kind 5): deletes [profile]. */
class ConfirmDialogDispatcher(private val profile: RequestProfile, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppHelpers.getRepository().deleteProfile(profile)
    }
}
