package de.talnolor.events;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * The bar above the event list with the filter button; a tap on it tells the listener, which
 * opens the choice of event categories.
 */
public class EventFilterBar extends FrameLayout {

    /** Told of a tap on the filter button. */
    public interface EventFilterBarListener {
        void onFilterClick();
    }

    @Nullable
    private EventFilterBarListener listener;
    private final Button filterButton;

    public EventFilterBar(Context context) {
        this(context, null);
    }

    public EventFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        filterButton = new Button(context);
        filterButton.setText(R.string.haf_events_filter);
        filterButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFilterClick();
            }
        });
        addView(filterButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Nullable
    public EventFilterBarListener getListener() {
        return listener;
    }

    public void setListener(@Nullable EventFilterBarListener listener) {
        this.listener = listener;
    }
}
