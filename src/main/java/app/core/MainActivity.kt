package app.core

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.map
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.launch

/** The launcher activity: runs the startup subtasks and holds the app's screen navigation. */
class MainActivity : de.talnolor.app.BaseActivity(), NavigationActivity, MainNavigationScreen {
    /** Handed on to the end of the start. */
    class StartupCallback(val owner: MainActivity)

    var ready = false
    var recreatePending = false
    private lateinit var screens: TariffArgs
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /** The app's menu entries, which the drawer shows. */
    private val menuEntries = MutableLiveData<List<NavigationEntry>>(NavigationActionProvider.all)
    val drawerEntries = DrawerEntryHolder(menuEntries)

    /** The menu's entries with the titles they were given (the ticket shop's follows whether tickets are held). */
    override val navigationMenuProvider = de.talnolor.app.menu.TalnolorBottomNavigationProvider(menuEntries)

    /** The shop's valid tickets stored on the device: while any is held, the ticket shop entry reads "active tickets". */
    val ticketOverview: TicketOverviewViewModel by lazy { androidx.lifecycle.ViewModelProvider(this)[TicketOverviewViewModel::class.java] }

    override fun getNavigation() = screens

    override fun onCreate(savedInstanceState: Bundle?) {
        MainConfig.init(this)
        // Installs the crash reporter's handler of uncaught exceptions for the whole process.
        CrashReporter.INSTANCE.application = application
        InstanceHolder.Instance.instance = AppInstanceHolder(application)
        // The content and the navigation come first: the screens restored by super.onCreate show their banners in the
        // content and find the navigation.
        setContentView(R.layout.haf_activity_main)
        screens = TariffArgs(this, R.id.content_frame)
        super.onCreate(savedInstanceState)
        TrmManager.service.init(this, null)
        ScreenDestinations.attach(this, screens, findViewById(R.id.content_frame))
        setUpDrawer()
        ticketOverview.tickets.map { it.isNotEmpty() }.observe(this, SwitchObserver(this, 0))
        // Counts the app's start (not a recreation) for the rating prompt's schedule.
        val review = SmartReviewTrigger.open(this)
        if (savedInstanceState == null) review.recordLaunch()
        lifecycleScope.launch {
            runSubtasks(this@MainActivity, listOf(StartupTask(0), StartupTask(1)))
            AppUtils.runOnUiThread(DeferredAction2(4, StartupCallback(this@MainActivity), review))
            openLink(intent)
            openMessages(intent)
        }
    }

    /** A tapped push notification (extra sid) opens its subscription's messages in the push menu entry. */
    private fun openMessages(intent: android.content.Intent?) {
        val abo = PushAboRepository.getInstance().getById(intent?.getStringExtra(IntentExtras.INTENT_EXTRA_SID)) ?: return
        screens.showScreenForAction(PushMessageListFragment.newInstance(abo), de.talnolor.app.menu.navigationactions.Push, 7)
    }

    /** Hands a link into the app (a VIEW intent, see the manifest) to the handler once the start is over; it opens what the link names. */
    private fun openLink(intent: android.content.Intent?) {
        val uri = intent?.takeIf { it.action == android.content.Intent.ACTION_VIEW }?.data ?: return
        InterAppUriHandler(this, screens, uri).parse()
    }

    /** The drawer lists the menu entries; choosing one closes it and opens the entry's screen. */
    private fun setUpDrawer() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        DeferredActionRunner(drawerEntries, 4).run()
        findViewById<RecyclerView>(R.id.drawer_list).adapter = TalnolorDrawerAdapter(drawerEntries, navigationMenuProvider::titleOf) {
            drawer.closeDrawers()
            screens.navigateTo(it)
        }
        drawerToggle = ActionBarDrawerToggle(this, drawer, R.string.haf_descr_drawer_open, R.string.haf_descr_drawer_close)
        drawer.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle.syncState()
    }

    override fun onOptionsItemSelected(item: MenuItem) = drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)

    /** Back from the shop's own activity, the stored tickets are read again. */
    override fun onResume() {
        super.onResume()
        ticketOverview.loadStored()
    }

    fun isRecreating() = isChangingConfigurations

    override fun onDestroy() {
        if (isFinishing) TrmManager.service.onAppClosed(this)
        super.onDestroy()
    }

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
