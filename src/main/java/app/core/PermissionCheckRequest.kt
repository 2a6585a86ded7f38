package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.permission.LocationPermissionChecker

/**
 * Asks the user for the location permissions: first the rationale, then Android's request
 * through [launcher]. The answer reaches [handler] once the owner is back in front.
 */
class PermissionCheckRequest(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val checker: LocationPermissionChecker,
    private val rationale: PermissionRationaleDialog,
    private val handler: IResultHandler,
) {

    enum class Result {
        /** Precise and approximate location are allowed. */
        GRANTED,
        /** Only approximate location is allowed. */
        PARTIALLY_GRANTED,
        /** Location is not allowed. */
        DENIED,
        /** The user declined the rationale, so Android was not asked. */
        RATIONALE_DECLINED,
    }

    fun interface IResultHandler {
        fun onResult(result: Result)
    }

    /** Starts the request; with all permissions granted already the handler hears so at once. */
    fun start(owner: LifecycleOwner) {
        if (checker.areAllPermissionsGranted()) {
            handler.onResult(Result.GRANTED)
            return
        }
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val shown = rationale.show(
            onAccept = { launch(owner) },
            onDecline = { handler.onResult(Result.RATIONALE_DECLINED) },
        )
        if (!shown) {
            launch(owner)
        }
    }

    private fun launch(owner: LifecycleOwner) {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // Android's request covers the owner; the answer is read when the owner resumes after it.
        lifecycle.addObserver(object : LifecycleEventObserver {
            var covered = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> covered = true
                    Lifecycle.Event.ON_RESUME -> if (covered) {
                        lifecycle.removeObserver(this)
                        handler.onResult(currentResult())
                    }
                    Lifecycle.Event.ON_DESTROY -> lifecycle.removeObserver(this)
                    else -> {}
                }
            }
        })
        launcher.launch(checker.permissions)
    }

    private fun currentResult(): Result = when {
        checker.areAllPermissionsGranted() -> Result.GRANTED
        checker.isAnyPermissionGranted() -> Result.PARTIALLY_GRANTED
        else -> Result.DENIED
    }
}
