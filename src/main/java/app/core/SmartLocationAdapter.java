/*
 * Feeds a dial view: a center view tagged with the current position, and a fixed number of slots
 * filled from smart-location history items. Because the slot count is fixed at construction,
 * positions past the loaded items still get views, with a null item and a null drag-and-drop tag.
 * Each view gets a click handler bound to this adapter.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.spf.R;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartLocationAdapter extends BaseDialAdapter {
    @Nullable
    public SelectionListener listener;
    @NonNull
    public final ArrayList items = new ArrayList<>();

    public Context context;


    /**
     * Returned by getCount regardless of loaded items; example: count 6 with 2 items shows
     * positions 2 to 5 as empty slots.
     */
    public final int count;

    @Override
    public final long getItemId(int i) {
        // Every position reports id 0, so ids never distinguish items.
        return 0L;
    }

    @Override
    public final void refresh() {
    }


    @Override
    public DialCenterView createView(View convertView) {
        DialCenterView dialCenterView;
        if (convertView == null) {
            dialCenterView = new DialCenterView(this.context);
        } else {
            // A non-null convertView is cast directly, so only a DialCenterView may be passed
            // here.
            dialCenterView = (DialCenterView) convertView;
        }
        dialCenterView.setTitle(this.context.getResources().getString(R.string.haf_kids_dial_current_psition));
        dialCenterView.setImage(de.talnolor.android.R.drawable.haf_waehlscheibe_location);
        // The tag is a fresh value from createCurrentPosition on each call.
        dialCenterView.setTag(R.id.tag_drag_and_drop, LocationUtils.createCurrentPosition(this.context));
        dialCenterView.setOnClickListener(new ViewClickHandler(this, 12));
        return dialCenterView;
    }

    @Override
    public SmartLocationCandidate getItem(int i) {
        // Positions must be non-negative; those at or past the item count return null.
        if (i < this.items.size()) {
            return (SmartLocationCandidate) this.items.get(i);
        }
        return null;
    }

    @MainThread
    public final void setItems(@Nullable List<HistoryItem<SmartLocation>> list) {
        // Clearing first means a null list leaves the adapter empty; each history item's data is
        // cast to SmartLocationCandidate.
        this.items.clear();
        if (list != null) {
            for (HistoryItem value : list) {
                this.items.add((SmartLocationCandidate) value.getData());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DialTakeMeThereItemView dialTakeMeThereItemView;
        // Unlike createView, a recycled view of another type is replaced with a new item view.
        if (view instanceof DialTakeMeThereItemView) {
            dialTakeMeThereItemView = (DialTakeMeThereItemView) view;
        } else {
            dialTakeMeThereItemView = new DialTakeMeThereItemView(this.context);
        }
        SmartLocationCandidate item = getItem(i);
        dialTakeMeThereItemView.setItem(item);
        dialTakeMeThereItemView.setTag(R.id.tag_drag_and_drop, item != null ? item.getLocation() : null);
        dialTakeMeThereItemView.setClickable(true);
        dialTakeMeThereItemView.setOnClickListener(new ItemClickHandler(this, 8));
        return dialTakeMeThereItemView;
    }

    public SmartLocationAdapter(Context context, int i) {
        this.context = context;
        this.count = i;
    }

    public interface SelectionListener {
        void onLocationSelected(@Nullable SmartLocationCandidate candidate);

        void onCenterSelected();
    }
}
