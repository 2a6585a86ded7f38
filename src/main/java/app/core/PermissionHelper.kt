package app.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Asks for the permissions news and push alerts need (posting notifications, from Android 13) that are not granted yet. */
object PermissionHelper {
    @JvmStatic
    fun requestPermissions(context: Context, owner: LifecycleOwner, launcher: ActivityResultLauncher<Array<String>>) {
        if (Build.VERSION.SDK_INT < 33 || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) return
        val missing = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) launcher.launch(missing.toTypedArray())
    }
}
