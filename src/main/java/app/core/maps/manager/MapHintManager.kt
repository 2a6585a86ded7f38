package app.core.maps.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.core.maps.data.MapHintItem
import app.core.maps.data.MapHintTask
import app.core.maps.data.MapHintView
import app.core.maps.data.MapHintWorker
import app.core.maps.hint.LoadingIndicatorHintView
import de.talnolor.data.TalnolorDataTypes.MapHintType
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * The hints over a map: notifications shown for a while, and background tasks that show the
 * loading indicator while they run. Each hint type has its queue, kept while the screen pauses;
 * the screen starts a worker per type when it resumes.
 */
class MapHintManager(val context: Context) {
    val workers: MutableList<MapHintWorker> = ArrayList()
    var loadingIndicator: LoadingIndicatorHintView? = null
    val messageQueues: MutableMap<MapHintType, BlockingQueue<MapHintItem>> = HashMap()
    val taskQueues: MutableMap<MapHintType, BlockingQueue<MapHintTask>> = HashMap()

    /** Shows the text [resId] as a hint of [type] for a while. */
    fun showHint(type: MapHintType, resId: Int) {
        messageQueues.getOrPut(type) { LinkedBlockingQueue() }.add(MapHintItem(context.getString(resId), HINT_MILLIS))
    }

    /** Runs [task] in the background, with the hint [what] (a text resource, 0 for none) showing meanwhile. */
    fun postHint(what: Int, task: Runnable) {
        taskQueues.getOrPut(MapHintType.BACKGROUND_TASK) { LinkedBlockingQueue() }.add(MapHintTask(what, task))
    }

    /** Where hints of [type] show in [group]: the loading indicator for tasks and loading, a text for notifications. */
    fun createHintView(type: MapHintType, group: ViewGroup): MapHintView = when (type) {
        MapHintType.NOTIFICATION -> MapHintView(group,
            LayoutInflater.from(group.context).inflate(de.talnolor.android.R.layout.haf_view_map_notification, group, false).apply { tag = type })
        else -> loadingIndicator ?: LoadingIndicatorHintView(group.context, group)
    }

    private companion object {
        const val HINT_MILLIS = 3000L
    }
}
