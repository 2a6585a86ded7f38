package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.talnolor.ui.adapter.CustomListAdapter;

/**
 * A list that is not scrolled on its own: it lays out all of its adapter's views, after the
 * adapter's optional header view, one under the other, and lays them out anew whenever the
 * adapter reports a change. Meant for short lists inside a scrolling screen.
 */
public class CustomListView extends LinearLayout {

    /** Told by an adapter that its items changed. */
    public interface DataObserver {
        void onDataChanged();
    }

    /** Told of a tap on an item's view; the header view is no item. */
    public interface OnItemClickListener {
        void onItemClick(int position, @Nullable View view, @Nullable CustomListView listView);
    }

    @Nullable
    private CustomListAdapter adapter;
    @Nullable
    private OnItemClickListener onItemClickListener;
    private final DataObserver observer = this::refresh;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Nullable
    public CustomListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the rows of a list adapter as this list's views; null empties the list. */
    public void setAdapter(@Nullable final app.core.ListAdapterBase listAdapter) {
        if (listAdapter == null) {
            setAdapter((CustomListAdapter) null);
            return;
        }
        setAdapter(new CustomListAdapter() {
            @Override
            public int getCount() {
                return listAdapter.getCount();
            }

            @Override
            public View getView(int itemIndex, ViewGroup parent) {
                return listAdapter.getView(itemIndex, null, parent);
            }

            @Override
            public View createHeaderView(ViewGroup parent) {
                return null;
            }
        });
    }

    /** Shows the adapter's views at once; null empties the list. */
    public void setAdapter(@Nullable CustomListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setDataObserver(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataObserver(observer);
        }
        refresh();
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(de.talnolor.android.R.id.haf_tag_custom_list_position) != null) {
                bindClick(child);
            }
        }
    }

    private void refresh() {
        removeAllViews();
        CustomListAdapter current = adapter;
        if (current == null) {
            return;
        }
        View header = current.createHeaderView(this);
        if (header != null) {
            addView(header);
        }
        int count = current.getCount();
        for (int i = 0; i < count; i++) {
            View item = current.getView(i, this);
            item.setTag(de.talnolor.android.R.id.haf_tag_custom_list_position, i);
            bindClick(item);
            addView(item);
        }
    }

    private void bindClick(View item) {
        // Once set, the click handler reads the current listener, so clearing the listener
        // leaves the items' views as the adapter made them apart from a tap doing nothing.
        if (onItemClickListener == null) {
            return;
        }
        item.setOnClickListener(v -> {
            OnItemClickListener listener = onItemClickListener;
            Object position = v.getTag(de.talnolor.android.R.id.haf_tag_custom_list_position);
            if (listener != null && position instanceof Integer) {
                listener.onItemClick((Integer) position, v, this);
            }
        });
    }
}
