package app.core.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners of one kind; an action is handed each of them in turn. */
public class ListenerList<T> {
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(Action action) {
        for (T listener : listeners) {
            action.call(listener);
        }
    }

    /** What is done to each listener. */
    public interface Action {
        void call(Object listener);
    }
}
