/*
 * Shows timed hints from a queue on the worker's thread, each visible for its duration before the
 * next is taken.
 */
package app.core.maps.data;

import java.util.concurrent.BlockingQueue;

import de.talnolor.data.TalnolorDataTypes.MapHintType;

/** Shows each hint of its queue for the hint's time. */
public class MapHintQueueWorker extends MapHintWorker {
    public MapHintQueueWorker(MapHintType type, BlockingQueue<MapHintItem> queue, MapHintView view) {
        // The worker stops only on this very object, which it compares by identity.
        super(type, queue, new MapHintItem("", 0), view);
    }

    @Override
    protected void handle(Object item) throws InterruptedException {
        MapHintItem hint = (MapHintItem) item;
        showOnMain(true, hint.text);
        // Sleeping here holds back the next hint; an interrupt ends the worker.
        Thread.sleep(hint.durationMillis);
        showOnMain(false, null);
    }
}
