/*
 * Checks MainActivity's startup and the order in which subtasks run. After setup the activity is
 * ready, the progress view is gone, the high-importance notification channel exists and, once
 * idle, the home screen is the navigation root. A client version state of "ANNOTATED" in
 * ClientInfoProvider's preferences makes the start show a dialog. MainActivity.runSubtasks is
 * called directly on recording subtasks to pin down how stages and nested subtasks are ordered.
 */
package app.core

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRunsTheStartupSubtasks() {
        // setup() takes the activity through create, start and resume, so the startup work has run
        // before the asserts.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.ready)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.start_progress).visibility)
        val manager = activity.getSystemService(NotificationManager::class.java)
        // The channel is only there if the startup created it; its name and importance are checked
        // as well.
        val channel = manager.getNotificationChannel("de.talnolor.android.basis.notification.standardchannel")
        assertEquals("Alerts", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // The client is up to date, so the start says nothing of its version.
        assertNull(ShadowDialog.getLatestDialog())
        // The start ends on the home screen, the root of the navigation, titled as the planner for its request module.
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.navigation.getCurrentScreen()
        assertTrue(home is HomeScreenFragment)
        assertSame(home, activity.navigation.rootScreen)
        assertEquals("Trip planner", activity.title)
    }

    @Test
    fun anAnnotatedClientVersionIsShownAtTheStart() {
        // commit() writes synchronously, so the version state is stored before the activity below
        // reads it at startup.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(ClientInfoProvider.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ClientInfoProvider.KEY_VERSION_STATE, "ANNOTATED").commit()

        Robolectric.buildActivity(MainActivity::class.java).setup()

        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun subtasksRunStageByStageAroundTheirOwnSubtasks() {
        val log = ArrayList<String>()
        // Each recording subtask adds "<name> before" and "<name> after" to the shared log, so the
        // log shows the call order.
        class Recording(val name: String, stage: SubtaskStage) : SubtaskBase(stage) {
            override suspend fun performBefore(activity: AppCompatActivity) { log.add("$name before") }
            override suspend fun performAfter(activity: AppCompatActivity) { log.add("$name after") }
        }
        val update = Recording("update", SubtaskStage.CLIENTUPDATE)
        val high = Recording("high", SubtaskStage.HIGH)
        // high holds two nested subtasks, one per stage, added with the CLIENTUPDATE one first.
        high.addSubtask(Recording("inner update", SubtaskStage.CLIENTUPDATE))
        high.addSubtask(Recording("inner high", SubtaskStage.HIGH))
        // Only built, not set up, so MainActivity's own startup does not add entries; runSubtasks
        // gets just these two subtasks.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()

        runBlocking { MainActivity.runSubtasks(activity, listOf(update, high)) }

        // Stage decides the order at each level: high runs before update though listed after it,
        // and inside high "inner high" precedes "inner update". Nested subtasks run between their
        // parent's before and after.
        assertEquals(listOf("high before", "inner high before", "inner high after", "inner update before",
            "inner update after", "high after", "update before", "update after"), log)
    }
}
