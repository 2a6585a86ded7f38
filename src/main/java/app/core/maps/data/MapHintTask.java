package app.core.maps.data;

/** Work to run in the background while its hint (the text of resource [what], none for 0) shows. */
public class MapHintTask {
    public final int what;
    public final Runnable task;

    public MapHintTask(int what, Runnable task) {
        this.what = what;
        this.task = task;
    }
}
