/*
 * Runs queued background tasks one at a time on the worker's thread, showing each task's hint
 * while it runs.
 */
package app.core.maps.data;

import android.content.Context;

import java.util.concurrent.BlockingQueue;

import de.talnolor.data.TalnolorDataTypes.MapHintType;

/** Runs each task of its queue while the task's hint shows. */
public class MapHintTaskWorker extends MapHintWorker {
    public final Context context;

    public MapHintTaskWorker(Context context, MapHintType type, BlockingQueue<MapHintTask> queue, MapHintView view) {
        super(type, queue, new MapHintTask(0, () -> { }), view);
        this.context = context;
    }

    @Override
    protected void handle(Object item) {
        MapHintTask task = (MapHintTask) item;
        // A what of 0 gives no text: the view shows with whatever text it already has.
        showOnMain(true, task.what != 0 ? context.getString(task.what) : null);
        try {
            task.task.run();
        } finally {
            showOnMain(false, null);
        }
    }
}
