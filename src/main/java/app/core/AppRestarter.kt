package app.core

import android.content.Context
import android.content.Intent
import android.os.Process

/** Restarts the app: its launcher activity starts in a fresh task and the running process ends. */
object AppRestarter {
    @JvmStatic
    fun restart(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val component = launch.component ?: return
        context.startActivity(Intent.makeRestartActivityTask(component))
        Process.killProcess(Process.myPid())
    }
}
