/*
 * Startup subtask whose kind picks both its stage and its work. Kind 0 creates a high-importance
 * notification channel titled with the alerts string. Any other kind checks the client's version
 * state.
 */
package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.common.R
import de.talnolor.utils.ClientInfoUtils

/**
 * Kind 1 runs at the CLIENTUPDATE stage, and every other kind, including 0, runs at HIGH.
 */
class StartupTask(private val kind: Int) : SubtaskBase(if (kind != 1) SubtaskStage.HIGH else SubtaskStage.CLIENTUPDATE) {
    override suspend fun performAfter(activity: AppCompatActivity) {
        when (kind) {
            0 -> {
                val name: CharSequence = activity.getString(R.string.haf_nav_title_alerts)
                val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                val mChannel = NotificationChannel("de.talnolor.android.basis.notification.standardchannel", name, NotificationManager.IMPORTANCE_HIGH)
                // If the notification service is null, no channel is created and no error is
                // raised.
                manager?.createNotificationChannel(mChannel)
            }

            else -> {
                val versionState = ClientInfoProvider.getCurrentClientInfo(activity).versionState
                // Only a state other than OK starts the evaluation, which is always passed
                // ANNOTATED.
                if (versionState != ClientInfo.VersionState.OK) {
                    ClientInfoUtils.evaluateServersideClientInfo(activity, ClientInfo.VersionState.ANNOTATED)
                }
            }
        }
    }
}
