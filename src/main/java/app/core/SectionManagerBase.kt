package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * The base of a trip navigation that steps through the sections of [connection]: its state flags,
 * the listener told when a section starts and the [progress] the section list shows.
 */
abstract class SectionManagerBase(
    val context: Context,
    @Volatile var connection: Connection?,
    @Volatile var requestParams: ConnectionRequestParams?,
) {
    @Volatile var hasNavigationStarted = false
    @Volatile var isStopped = false
    @Volatile var isLoaded = false
    @Volatile var isRunning = false
    var sectionListener: SectionListener? = null

    /** Where the navigation stands: started, the current section and stop. */
    val progress = MutableLiveData(NavigationProgress(false, 0, 0))

    abstract fun isStartingToday(): Boolean

    abstract fun startUpdates(): Boolean

    abstract fun stop()

    abstract fun setConnection(connection: Connection, requestParams: ConnectionRequestParams?)

    /** Readies a new connection: nothing started, nothing stopped yet. */
    fun prepareSections() {
        hasNavigationStarted = false
        isStopped = false
        progress.postValue(NavigationProgress(false, 0, 0))
    }

    /** A new section is about to be entered: the section view follows. */
    fun resetSectionView() {
        sectionListener?.onSectionChanged()
    }

    /** A trip event came (e.g. the trip starts): the section view follows. */
    fun dispatchTripEvent(event: TripEvent) {
        sectionListener?.onSectionChanged()
    }

    /** Regular data update while navigating: the section view is brought up to date. */
    open fun update(force: Boolean) {
        if (force || hasNavigationStarted) sectionListener?.onSectionChanged()
    }
}
