package app.core

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment

/**
 * Hands the answer of a permission request registered by [owner] to it, when it is a
 * [PermissionResultListener] or a [TalnolorDialogFragment] and still attached. [requestCode] tells the owner's requests apart.
 */
open class PermissionResultCallback(val owner: Fragment, val requestCode: Int) :
    ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        if (!owner.isAdded) return
        when (owner) {
            is PermissionResultListener -> owner.onPermissionsResult(result)
            is TalnolorDialogFragment -> owner.onPermissionsResult(result)
        }
    }
}
