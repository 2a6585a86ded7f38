package app.core

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import kotlinx.coroutines.launch

/** The launcher activity: runs the startup subtasks and holds the app's screen navigation. */
class MainActivity : AppCompatActivity(), NavigationActivity {
    /** Handed on to the end of the start. */
    class StartupCallback(val owner: MainActivity)

    var ready = false
    var recreatePending = false
    private lateinit var screens: TariffArgs

    override fun getNavigation() = screens

    override fun onCreate(savedInstanceState: Bundle?) {
        MainConfig.init(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_main)
        screens = TariffArgs(this, R.id.content_frame)
        lifecycleScope.launch {
            runSubtasks(this@MainActivity, listOf(StartupTask(0), StartupTask(1)))
            ready = true
            onReady()
        }
    }

    fun isRecreating() = isChangingConfigurations

    /** The start is over: its progress indicator goes. */
    fun onReady() {
        findViewById<View>(R.id.start_progress).visibility = View.GONE
    }

    /** Opens the trip planner with [location] as the start. */
    fun planDeparture(location: de.talnolor.data.Location) {
        val screen = de.talnolor.ui.planner.screen.ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
        screen.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
                if (event != androidx.lifecycle.Lifecycle.Event.ON_START) return
                source.lifecycle.removeObserver(this)
                screen.viewModel.requestParams.update { it.start = location }
            }
        })
        screens.push(screen, 0)
    }

    companion object {
        /** A new start screen: the home screen. */
        @JvmStatic
        fun createStartScreen() = HomeScreenFragment()

        /**
         * Runs the tasks stage by stage in the order of [SubtaskStage], keeping the given order within a stage;
         * each task's subtasks run between its performBefore and its performAfter.
         */
        suspend fun runSubtasks(activity: AppCompatActivity, tasks: List<SubtaskBase>) {
            for (task in tasks.sortedBy { it.priority }) {
                task.performBefore(activity)
                runSubtasks(activity, task.subtasks)
                task.performAfter(activity)
            }
        }
    }
}
