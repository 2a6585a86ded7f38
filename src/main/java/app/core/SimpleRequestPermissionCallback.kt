package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import de.talnolor.app.permission.LocationPermissionChecker

/**
 * Asks for the location permissions on behalf of [owner] when run, after the
 * [PermissionRationaleDialog] when [showRationale] is set and Android advises one. The answer
 * goes through a [LocationPermissionCallback] for [owner] and [requestCode].
 */
class SimpleRequestPermissionCallback(
    val owner: Fragment,
    val showRationale: Boolean,
    val requestCode: Int,
) : Runnable {

    override fun run() {
        if (!owner.isAdded) return
        val checker = LocationPermissionChecker(owner.requireContext())
        val permissions = checker.permissions
        if (showRationale && permissions.any { owner.shouldShowRequestPermissionRationale(it) }) {
            PermissionRationaleDialog(owner.requireContext()).show(onAccept = { launch(permissions) }, onDecline = {})
        } else {
            launch(permissions)
        }
    }

    private fun launch(permissions: Array<String>) {
        if (!owner.isAdded) return
        // Registered on the activity's registry directly, since the owner may be past the point
        // where it can register launchers itself; it is unregistered after its one answer.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = owner.requireActivity().activityResultRegistry.register(
            "${SimpleRequestPermissionCallback::class.java.name}:$requestCode",
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            launcher?.unregister()
            LocationPermissionCallback(owner, requestCode).onActivityResult(result)
        }
        launcher.launch(permissions)
    }
}
