/*
 * Steps through a connection's sections. It finds the next section whose calendar compares later
 * than now, enters the SectionState matching that section's kind, and arms AlarmManager
 * broadcasts. These broadcasts move to the following section, refresh data every three minutes and
 * signal the trip start. startUpdates arms the alarms, stop cancels them, and setConnection resets
 * progress and launches a SectionStarter thread. sectionIndex, currentState and lastShownSection
 * are shared by the receivers, onSectionChanged and the synchronized advanceSection.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import de.talnolor.utils.AndroidCompat
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.DateTimeUtils

class NavigationSectionManager(context: Context, connection: Connection?, requestParams: ConnectionRequestParams?) : SectionManagerBase(context, connection, requestParams), SectionStateHost {

    var nextSectionReceiver: NextSectionReceiver? = null

    // Who hears this navigation (DispatchingCallback's bindConnectionDetails).
    val navigationListeners = java.util.concurrent.CopyOnWriteArrayList<NavigationListener>()

    fun addListener(listener: NavigationListener) {
        navigationListeners.add(listener)
    }
    var updateReceiver: UpdateReceiver? = null
    var tripStartReceiver: TripStartReceiver? = null

    var nextSectionIntent: PendingIntent? = null
    var updateIntent: PendingIntent? = null
    var tripStartIntent: PendingIntent? = null

    /**
     * Index of the section being navigated. findNextSectionIndex can set it to -1, which
     * startUpdates treats as nothing left to start.
     */
    var sectionIndex = 0
    var skipCount = 0
    /**
     * There is one state per section kind, all created by createSectionStates; startSection points
     * currentState at one of them.
     */
    var vehicleState: SectionState = NoOpSectionState()
    var otherState: SectionState = NoOpSectionState()
    var walkState: SectionState = NoOpSectionState()
    var walkEndState: SectionState = NoOpSectionState()

    var currentState: SectionState? = NoOpSectionState()
    /**
     * Starts at -1 so that the first next-section broadcast, which carries an index of 0 or more,
     * passes the check in NextSectionReceiver.
     */
    var lastShownSection = -1

    val logger: TrackingLogger = StorageUtils.getStoragePrefs("simplenavigationmanager")
    val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    init {
        if (connection != null) {
            createSectionStates()
            sectionIndex = findNextSectionIndex()
        }
    }

    /**
     * True only when the first section falls on today's day of year and its calendar's compare
     * against the current time is not positive; any other case returns false.
     */
    override fun isStartingToday(): Boolean {
        val current = connection
        if (current != null) {
            val calendar = CalendarUtils.getSectionCalendar(current, current.getSection(0), true)
            val todayCalendar = CalendarDate()

            if (todayCalendar.dayOfYear() - calendar.dayOfYear() == 0) {
                if (calendar.compare(todayCalendar.timeMillis, false) <= 0) {
                    return true
                }
            }
        }
        return false
    }

    override fun startUpdates(): Boolean {
        val current = connection
        if (current == null || TripValidator.isArrivalReached(current)) {
            return false
        }
        sectionIndex = findNextSectionIndex()
        var started = false
        // A result of -1 means no remaining section compares later than now, so no state is
        // entered.
        if (sectionIndex >= 0) {
            hasNavigationStarted = true
            started = startSection()
        }
        if (started) {
            // A trip that does not start today gets a wake-up alarm at the first section's time.
            if (!isStartingToday()) {
                scheduleTripStart()
            }
            logger.log("udpatepushsid", "navigate_update_push")
            if (updateReceiver == null) {
                updateReceiver = UpdateReceiver(context, this)
            }
            val receiver = updateReceiver!!
            AppUtils.isDebug()
            receiver.context.registerReceiver(receiver, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_DATA"), Context.RECEIVER_NOT_EXPORTED)
            updateIntent = PendingIntent.getBroadcast(
                context, 0, Intent("de.talnolor.notification.NotificationAction.UPDATE_DATA", null)
                    .putExtra(IntentExtras.INTENT_EXTRA_SID, "navigate_update_push"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Elapsed-realtime alarm that first fires 180000 ms (three minutes) from now and then
            // every three minutes; wall-clock changes do not affect it.
            alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 180000L,
                180000L, updateIntent
            )
        }
        return started
    }

    /**
     * Cancels the next-section alarm, exits the current state, removes the update receiver and
     * alarm, and clears the trip-start alarm. Afterwards sectionIndex is 0 and isStopped is set.
     */
    override fun stop() {
        clearNextSectionAlarm()

        if (currentState != null) {
            currentState!!.exit()
        }
        val receiver = updateReceiver
        if (receiver != null) {
            AppUtils.isDebug()
            receiver.context.unregisterReceiver(receiver)
        }
        updateReceiver = null
        if (updateIntent != null) {
            alarmManager.cancel(updateIntent)
        }
        updateIntent = null
        clearTripStartAlarm()
        sectionIndex = 0
        isStopped = true
    }

    /**
     * Resets all progress counters before swapping in the new connection, then rebuilds the
     * section states for it.
     */
    override fun setConnection(connection: Connection, requestParams: ConnectionRequestParams?) {
        isLoaded = false
        isRunning = false
        sectionIndex = 0
        skipCount = 0
        lastShownSection = -1
        this.connection = connection
        this.requestParams = requestParams
        createSectionStates()
        prepareSections()
        val sectionListener: SectionListener = SectionChangeListener(this)
        // isRunning was cleared above, so a SectionStarter thread is started on every call.
        if (!isRunning) {
            isLoaded = false
            isRunning = true
            this.sectionListener = sectionListener
            val r: Runnable = SectionStarter(this, 0)
            val t = Thread(r)
            t.start()
        }
        sectionIndex = findNextSectionIndex()
    }

    /**
     * Guarded by the receiver field, so a second call does not unregister again, which Android
     * would reject with IllegalArgumentException.
     */
    fun clearNextSectionAlarm() {
        if (nextSectionReceiver != null) {
            context.unregisterReceiver(nextSectionReceiver)
            alarmManager.cancel(nextSectionIntent)
            nextSectionReceiver = null
            nextSectionIntent = null
        }
    }

    fun clearTripStartAlarm() {
        if (tripStartReceiver != null) {
            context.unregisterReceiver(tripStartReceiver)
        }
        tripStartReceiver = null
        if (tripStartIntent != null) {
            alarmManager.cancel(tripStartIntent)
        }
        tripStartIntent = null
    }

    fun createSectionStates() {
        vehicleState = SectionStateFactory(context, connection)
        walkState = SectionStateFactory(context, connection)
        otherState = SectionStateFactory(context, connection)
        walkEndState = SectionStateFactory(context, connection)
    }

    /**
     * Scans forward from the current index, never below 0. It returns the first section whose
     * departure and arrival times differ and whose calendar compares later than now, or -1 if
     * there is none. Example: from index 1, if section 2 has equal times and section 3 compares
     * later, it returns 3. Requires a connection.
     */
    fun findNextSectionIndex(): Int {
        for (idx in Math.max(0, sectionIndex) until connection!!.sectionCount) {
            val section = connection!!.getSection(idx)
            val isSameDepArr = section.departureStop().departureTime == section.arrivalStop().arrivalTime
            if (!isSameDepArr) {
                val calendar = CalendarUtils.getSectionCalendar(connection, section, false)
                if (calendar.compare(DateTimeUtils.newDateTime(), false) > 0) {
                    return idx
                }
            }
        }
        return -1
    }

    /**
     * Marks the current index as shown before advancing, so a late alarm for that index is
     * ignored. When no further section starts, UiSectionRunnable is posted to the UI thread.
     */
    fun onSectionChanged() {
        lastShownSection = sectionIndex
        if (!advanceSection()) {
            AppUtils.runOnUiThread(UiSectionRunnable(this))
        }
    }

    /**
     * Clearing first keeps at most one trip-start receiver registered; the RTC wake-up alarm fires
     * at the first section's time.
     */
    fun scheduleTripStart() {
        clearTripStartAlarm()
        tripStartReceiver = TripStartReceiver()
        context.registerReceiver(tripStartReceiver, IntentFilter("de.talnolor.android.actions.TRIP_START"), Context.RECEIVER_NOT_EXPORTED)
        tripStartIntent = PendingIntent.getBroadcast(
            context, 0, Intent("de.talnolor.android.actions.TRIP_START"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val calendar = CalendarUtils.getSectionCalendar(connection, connection!!.getSection(0), true)
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calendar.toMillis(), tripStartIntent)
    }

    fun startSection(): Boolean {
        val section = connection!!.getSection(sectionIndex)
        // Vehicle sections get vehicleState. Walkable individual sections get walkEndState when
        // isAtEnd and walkState otherwise. Other individual sections get otherState, and any other
        // section type throws.
        currentState = when (section) {
            is StopSection -> vehicleState
            is IndividualSection -> if (section.isWalkable()) {
                if (section.isAtEnd) walkEndState else walkState
            } else {
                otherState
            }
            else -> throw IllegalArgumentException("Ungültiger ConSection-Typ: $section")
        }
        resetSectionView()
        val started = currentState!!.enter(connection!!.getSection(sectionIndex), this)
        // The next-section alarm is armed only when the state accepted the section; a no-op state
        // never does.
        if (started) {
            clearNextSectionAlarm()
            // The last section has no successor. For any other section, the alarm fires one second
            // after the next section's time and carries the current index. Request code 0 with
            // FLAG_UPDATE_CURRENT updates any earlier pending intent for the same action.
            if (sectionIndex < connection!!.sectionCount - 1) {
                nextSectionReceiver = NextSectionReceiver()
                context.registerReceiver(nextSectionReceiver, IntentFilter("de.talnolor.android.actions.START_NEXT_SECTION"), Context.RECEIVER_NOT_EXPORTED)
                nextSectionIntent = PendingIntent.getBroadcast(
                    context, 0, Intent("de.talnolor.android.actions.START_NEXT_SECTION")
                        .putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", sectionIndex),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val calendar = CalendarUtils.getSectionCalendar(connection, connection!!.getSection(sectionIndex + 1), true)
                AndroidCompat.trySetExactAndAllowWhileIdle(
                    alarmManager, AlarmManager.RTC_WAKEUP,
                    calendar.toMillis() + 1000L, nextSectionIntent
                )
            }
        }
        return started
    }

    /**
     * Synchronized because the alarm receiver and onSectionChanged both advance the shared index.
     */
    @Synchronized
    fun advanceSection(): Boolean {
        currentState!!.exit()
        if (connection == null) {
            return false
        }
        skipCount = 0
        // Skips sections whose departure and arrival times are equal. Example: from index 1, if
        // section 2 has equal times and section 3 does not, section 3 is started. Running past the
        // last index returns false.
        do {
            sectionIndex += 1
            if (sectionIndex < 0 || sectionIndex >= connection!!.sectionCount) {
                return false
            }
            val section = connection!!.getSection(sectionIndex)
            val departure = section.departureStop().departureTime
            val arrival = section.arrivalStop().arrivalTime
        } while (departure == arrival)
        return startSection()
    }

    inner class TripStartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dispatchTripEvent(TripEvent.TRIP_START)
        }
    }

    inner class NextSectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val sectionNeeded = intent.getIntExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", -1)
            // Advances only for an index newer than the last one shown; a missing extra gives -1,
            // which never passes.
            if (sectionNeeded > lastShownSection) {
                advanceSection()
            }
        }
    }

    /**
     * Placeholder state that accepts no section, so startSection with it returns false and arms no
     * alarm.
     */
    class NoOpSectionState : SectionState {
        override fun enter(section: ConnectionSection, host: SectionStateHost): Boolean {
            return false
        }

        override fun exit() {}

        override val isActive: Boolean
            get() = false

        override val isFinished: Boolean
            get() = false
    }

}
