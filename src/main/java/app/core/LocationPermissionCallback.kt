package app.core

import android.Manifest
import androidx.fragment.app.Fragment

/**
 * The answer to a location permission request of [owner]: passed on like any permission answer;
 * when location stays denied and Android will not ask again, the [PermissionSettingsPrompt]
 * offers the app's settings instead.
 */
class LocationPermissionCallback(owner: Fragment, requestCode: Int) : PermissionResultCallback(owner, requestCode) {

    override fun onActivityResult(result: Map<String, Boolean>) {
        super.onActivityResult(result)
        if (!owner.isAdded || result.isEmpty() || result.values.any { it }) return
        val askAgain = LOCATION_PERMISSIONS.any { owner.shouldShowRequestPermissionRationale(it) }
        val fragmentManager = owner.parentFragmentManager
        if (!askAgain && !fragmentManager.isStateSaved && fragmentManager.findFragmentByTag(PROMPT_TAG) == null) {
            PermissionSettingsPrompt().show(fragmentManager, PROMPT_TAG)
        }
    }

    private companion object {
        val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        const val PROMPT_TAG = "app.core.PermissionSettingsPrompt"
    }
}
