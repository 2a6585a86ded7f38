package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;

/** A row showing one kept item of a history; subclasses say how its data reads. */
public class HistoryItemView<T> extends LinearLayout {
    @Nullable
    public HistoryItem<T> historyItem;

    public HistoryItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHistoryItem(@Nullable HistoryItem<T> item) {
        historyItem = item;
        TextView text = findViewById(R.id.text_history_item);
        if (text != null) {
            text.setText(item == null ? null : describe(item.getData()));
        }
    }

    /** The row's text for [data]. */
    protected CharSequence describe(T data) {
        return String.valueOf(data);
    }
}
