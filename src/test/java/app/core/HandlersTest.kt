/*
 * Checks that a permission request launched from a TalnolorDialogFragment subclass returns its
 * answers, one Boolean per permission, to that same fragment. The test adds the fragment to a
 * started MainActivity, launches the request, answers it through the activity and reads what the
 * fragment recorded.
 */
package app.core

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The multi-kind handlers, through the screens that use them. */
@RunWith(RobolectricTestRunner::class)
class HandlersTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A screen of the app's base class that keeps the permission answers it is given. */
    class AskingScreen : TalnolorDialogFragment() {
        // Each delivered result adds one map, so a doubled or missing delivery shows up in the
        // list's size.
        val answers = ArrayList<Map<String, Boolean>>()

        override fun onPermissionsResult(map: Map<String, Boolean>) {
            answers.add(map)
        }
    }

    @Test
    fun aScreensPermissionAnswerComesBackToItThroughCallbackAdapter2() {
        idle()
        val screen = AskingScreen()
        activity.supportFragmentManager.beginTransaction().add(screen, "asking").commitNow()
        screen.permissionsRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA))
        idle()
        // Robolectric records the request the launcher made. Its code and permissions are echoed
        // back so the result matches that request.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(listOf(mapOf(Manifest.permission.ACCESS_FINE_LOCATION to true, Manifest.permission.CAMERA to false)), screen.answers)
    }
}
