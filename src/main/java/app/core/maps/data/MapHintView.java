package app.core.maps.data;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/** Where a hint shows: its [content] view, put into [parent] while it shows. */
public class MapHintView {
    @Nullable public ViewGroup parent;
    @Nullable public View content;

    public MapHintView(@Nullable ViewGroup parent, @Nullable View content) {
        this.parent = parent;
        this.content = content;
    }

    /** Shows the content (with [text] where it is a text view), or hides it. */
    public void show(boolean visible, @Nullable CharSequence text) {
        ViewGroup group = parent;
        View view = content;
        if (group == null || view == null) {
            return;
        }
        if (text != null && view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setText(text);
        }
        if (visible && view.getParent() == null) {
            group.addView(view);
        } else if (!visible && view.getParent() == group) {
            group.removeView(view);
        }
    }
}
