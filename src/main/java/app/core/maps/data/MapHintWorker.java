package app.core.maps.data;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;

import de.talnolor.data.TalnolorDataTypes.MapHintType;

/**
 * Shows the hints of one type, one after the other, on a thread of its own: it takes each from
 * its queue until it takes its stop marker or is interrupted.
 */
public abstract class MapHintWorker implements Runnable {
    public final MapHintType type;
    @SuppressWarnings("rawtypes")
    public final BlockingQueue queue;
    public final Object stopMarker;
    public final MapHintView view;
    public final Thread thread = new Thread(this, "MapHintWorker");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("rawtypes")
    protected MapHintWorker(MapHintType type, BlockingQueue queue, Object stopMarker, MapHintView view) {
        this.type = type;
        this.queue = queue;
        this.stopMarker = stopMarker;
        this.view = view;
        thread.setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Object item = queue.take();
                if (item == stopMarker) {
                    return;
                }
                handle(item);
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            showOnMain(false, null);
        }
    }

    protected abstract void handle(Object item) throws InterruptedException;

    protected void showOnMain(final boolean visible, @Nullable final CharSequence text) {
        mainHandler.post(() -> view.show(visible, text));
    }
}
