/*
 * Dialog click listener that records the user's agreement and requests the notification
 * permission. Before launching, it registers a PermissionRequestObserver with the context as
 * lifecycle owner, so the context must be a LifecycleOwner or the cast throws.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner

class NotificationPermissionClickListener(
    private val context: Context,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val permissionChecker = NotificationPermissionChecker(context)
        PermissionRequestObserver(permissionLauncher, permissionChecker, null, null).observe(context as LifecycleOwner)

        // Remember that the user has agreed
        PreferenceUtils.putBoolean(context, "user_agreement", true)

        // Call permission launcher
        permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }
}
