package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows a permission request made through [launcher]: Android's request covers the owner, and when the owner is
 * back in front the [checker] tells the outcome to [onGranted] or [onDenied] (either may be null).
 */
class PermissionRequestObserver(
    val launcher: ActivityResultLauncher<Array<String>>,
    private val checker: NotificationPermissionChecker,
    private val onGranted: (() -> Unit)?,
    private val onDenied: (() -> Unit)?,
) {
    fun observe(owner: LifecycleOwner) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        lifecycle.addObserver(object : LifecycleEventObserver {
            var covered = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> covered = true
                    Lifecycle.Event.ON_RESUME -> if (covered) {
                        lifecycle.removeObserver(this)
                        if (checker.areAllPermissionsGranted()) onGranted?.invoke() else onDenied?.invoke()
                    }
                    Lifecycle.Event.ON_DESTROY -> lifecycle.removeObserver(this)
                    else -> {}
                }
            }
        })
    }
}
