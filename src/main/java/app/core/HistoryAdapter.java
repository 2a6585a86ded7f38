/*
 * RecyclerView adapter that shows a list of HistoryViewModel entries, where each entry's getType
 * picks one of eight layouts and its getItemId serves as the stable id. updateList diffs the
 * current items against a new list with DiffCallback, swaps the contents and dispatches the
 * changes through ListUpdateNotifier, which can also restore a scroll position captured
 * beforehand. onBindViewHolder fills a holder only when the model and holder classes match. Click
 * and take-me-there listeners live in adapter fields, which the inner holder classes read either
 * at click time or when the holder is created.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel;
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.ui.history.view.ConnectionHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.ui.history.view.NearbyFavoriteItemView;
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs every position lookup; updateList replaces its contents in place, and the diff
     * callback reads this same list as the old list.
     */
    @NonNull
    public final ArrayList<HistoryViewModel> items = new ArrayList<>();

    /**
     * Captured in onAttachedToRecyclerView and null when the RecyclerView uses another kind of
     * layout manager, in which case updateList skips scroll restoration.
     */
    @Nullable
    public LinearLayoutManager layoutManager = null;

    /**
     * Read by each HistoryItemViewHolder at click time, so replacing it also affects holders that
     * already exist.
     */
    @Nullable
    public OnItemClickListener itemClickListener;

    /**
     * Attached to the empty-list button on every bind where that button is shown.
     */
    @Nullable
    public View.OnClickListener clickListener;

    /**
     * Handed to TakeMeThereView only when a TakeMeThereViewHolder is constructed, so these must be
     * set before that holder is created to reach it.
     */
    @Nullable
    public TakeMeThereView.TakeMeThereListener takeMeThereListener;
    @Nullable
    public TakeMeThereItemView.ItemListener takeMeThereItemListener;

    public HistoryAdapter() {
        // Stable ids let RecyclerView match views to items by getItemId, so each id must be unique
        // within the list.
        setHasStableIds(true);
    }

    public static View inflate(@LayoutRes int id, ViewGroup parent) {
        return InflateUtils.inflate(parent, id, parent, false);
    }

    @UiThread
    public final void updateList(
            @Nullable List<HistoryViewModel> newList
    ) {
        // -1 means no anchor; it stays -1 when there is no linear layout manager or no item is
        // completely visible, and then no scroll is requested later.
        int positionToContinueAt = -1;
        int scrollOffset = 0;
        if (layoutManager != null) {
            // find position to continue at
            positionToContinueAt = layoutManager.findFirstCompletelyVisibleItemPosition();
        }

        if (positionToContinueAt != -1 && layoutManager != null) {
            // determine current offset
            View current = layoutManager.findViewByPosition(positionToContinueAt);
            if (current != null) {
                // find margin
                int topDecorationHeight = layoutManager.getTopDecorationHeight(current);
                // The offset is the view's own top without its item decoration: a decorated top of
                // 40 px with a 12 px top decoration gives an offset of 28.
                scrollOffset = layoutManager.getDecoratedTop(current) - topDecorationHeight;
            }
        }

        // show changes
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(
                        new DiffCallback(
                                items,
                                newList != null ?
                                        newList :
                                        new ArrayList<>()
                        )
                );
        // The diff must be calculated before clearing, because DiffCallback reads this same list
        // as its old list rather than a copy; a null newList is diffed and stored as an empty
        // list.
        items.clear();
        if (newList != null) {
            items.addAll(newList);
        }

        // Notifications go out only after items holds the new entries, so any bind they trigger
        // sees the updated list.
        diffResult.dispatchUpdatesTo(new ListUpdateNotifier(positionToContinueAt, scrollOffset));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Must agree with DiffCallback.areItemsTheSame, which compares these same ids.
        return items.get(position).getItemId();
    }

    @Override
    public final int getItemViewType(int position) {
        // The returned type must be 0 to 7, the cases that onCreateViewHolder handles.
        return items.get(position).getType();
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a LinearLayoutManager offers the position and offset lookups that updateList relies
        // on.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            layoutManager = null;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewModel historyViewModel = items.get(position);

        // Each branch runs only when the model and holder classes match; any other pairing,
        // including the take-me-there row, binds nothing here.
        if (historyViewModel instanceof HistoryItemHistoryViewModel &&
                holder instanceof HistoryItemViewHolder) {
            ((HistoryItemViewHolder) holder).historyItemView.setHistoryItem(
                    ((HistoryItemHistoryViewModel) historyViewModel).getHistoryItem()
            );
        } else if (historyViewModel instanceof HeaderHistoryViewModel &&
                holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            HeaderHistoryViewModel headerViewModel = (HeaderHistoryViewModel) historyViewModel;
            // A title resource of 0 means no title, so the text is cleared instead of being passed
            // an invalid resource id.
            if (headerViewModel.getTitleRes() != 0) {
                headerViewHolder.titleView.setText(headerViewModel.getTitleRes());
            } else {
                headerViewHolder.titleView.setText(null);
            }
        } else if (historyViewModel instanceof EmptyListTextHistoryViewModel &&
                holder instanceof EmptyListViewHolder) {
            EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) holder;
            EmptyListTextHistoryViewModel emptyListViewModel = (EmptyListTextHistoryViewModel) historyViewModel;
            emptyListViewHolder.textView.setText(emptyListViewModel.getTextRes());

            // Button resource 0 hides the button; otherwise the text and the current clickListener
            // are applied on every bind, so a recycled view never keeps the previous row's state.
            if (emptyListViewModel.getButtonRes() == 0) {
                emptyListViewHolder.buttonView.setVisibility(View.GONE);
            } else {
                emptyListViewHolder.buttonView.setVisibility(View.VISIBLE);
                emptyListViewHolder.buttonView.setText(emptyListViewModel.getButtonRes());
                emptyListViewHolder.buttonView.setOnClickListener(clickListener);
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to one layout; the casts assume that layout's root is the named
        // HistoryItemView subclass, and a mismatch throws ClassCastException.
        switch (viewType) {

            case 0:

                return new HistoryItemViewHolder<>(
                        (LocationHistoryItemView) HistoryAdapter.this.inflate(R.layout.haf_view_history_item_location, parent)
                );
            case 1:

                return new HistoryItemViewHolder<>(
                        (ConnectionHistoryItemView) HistoryAdapter.this.inflate(R.layout.haf_view_history_item_connection, parent)
                );
            case 2:

                return new HistoryItemViewHolder<>(
                        (ConnectionRequestHistoryItemView) HistoryAdapter.this.inflate(R.layout.haf_view_history_item_connection_request, parent)
                );
            case 3:

                return new HistoryItemViewHolder<>(
                        (StationTableRequestHistoryItemView) HistoryAdapter.this.inflate(R.layout.haf_view_history_item_stationtable_request, parent)
                );
            case 4:

                // Type 4 gets its listeners wired in the holder constructor and receives no
                // binding afterwards.
                return new TakeMeThereViewHolder(HistoryAdapter.this.inflate(R.layout.haf_take_me_there_with_divider, parent));

            case 5:

                return new EmptyListViewHolder(HistoryAdapter.this.inflate(R.layout.haf_view_history_item_empty_list, parent));

            case 6:

                return new HeaderViewHolder(HistoryAdapter.this.inflate(R.layout.haf_history_section_header, parent));
            case 7:

                return new HistoryItemViewHolder<>(
                        (NearbyFavoriteItemView) HistoryAdapter.this.inflate(R.layout.haf_view_history_item_nearby_favorite, parent)
                );

            default:
                // Any type outside 0 to 7 reaching this point is reported with an exception
                // instead of returning a null holder.
                throw new IllegalStateException("Unknown view type");

        }
    }

    /**
     * Compares two snapshots for DiffUtil, using getItemId for identity and the model's own
     * areContentsTheSame for contents.
     */
    public static final class DiffCallback extends DiffUtil.Callback {

        @NonNull
        public final List<HistoryViewModel> oldItems;

        @NonNull
        public final List<HistoryViewModel> newItems;

        public DiffCallback(
                @NonNull List<HistoryViewModel> oldItems,
                @NonNull List<HistoryViewModel> newItems
        ) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryViewModel oldItem = oldItems.get(oldItemPosition);
            HistoryViewModel newItem = newItems.get(newItemPosition);
            return oldItem.areContentsTheSame(newItem);
        }

        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryViewModel oldItem = oldItems.get(oldItemPosition);
            HistoryViewModel newItem = newItems.get(newItemPosition);
            // An old entry with id 7 and a new entry with id 7 count as the same item, so a
            // changed title yields a change rather than a removal plus an insertion.
            return oldItem.getItemId() == newItem.getItemId();
        }

        @Override
        public final int getNewListSize() {
            return newItems.size();
        }

        @Override
        public final int getOldListSize() {
            return oldItems.size();
        }

    }

    /**
     * Inner class so that its click handler can read the adapter's current itemClickListener.
     */
    public final class HistoryItemViewHolder<T> extends RecyclerView.ViewHolder {

        public HistoryItemView<T> historyItemView;

        public HistoryItemViewHolder(HistoryItemView<T> historyItemView) {
            super(historyItemView);

            this.historyItemView = historyItemView;
            historyItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on each click, and clicks are ignored while it is null
                    // or while the view holds no history item.
                    OnItemClickListener listener = itemClickListener;
                    if (listener != null) {
                        HistoryItemView view = HistoryItemViewHolder.this.historyItemView;
                        HistoryItem item = view.historyItem;
                        if (item != null) {
                            listener.onItemClick(view, item);
                        }
                    }
                }
            });
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(de.talnolor.R.id.text);
        }
    }

    public final class EmptyListViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public Button buttonView;

        public EmptyListViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(de.talnolor.spf.R.id.text_history_empty_list);
            this.buttonView = view.findViewById(de.talnolor.spf.R.id.button_history_empty_list_add);
        }
    }

    public final class TakeMeThereViewHolder extends RecyclerView.ViewHolder {

        public TakeMeThereViewHolder(View view) {
            super(view);
            TakeMeThereView takeMeThereView = view.findViewById(de.talnolor.spf.R.id.takemethere_bar);
            // Listeners are read once here; later changes to the adapter's fields do not reach
            // this view.
            takeMeThereView.setListener(takeMeThereListener, takeMeThereItemListener, "tripplanner");
        }
    }

    /**
     * Helper to notify the adapter about updates to the list and request a specific scroll position
     */
    public final class ListUpdateNotifier implements ListUpdateCallback {
        /**
         * Adapter position captured before the update, or -1 for none.
         */
        public final int position;
        /**
         * Pixel distance from the top edge, applied together with position when scrolling.
         */
        public final int offset;

        /**
         * @param position position to continue at after update of the content
         * @param offset   offset from the top to continue at after update of the content
         */
        public ListUpdateNotifier(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }

        @Override
        public final void onChanged(int position, int count, Object payload) {
            // Each callback forwards DiffUtil's range unchanged to the matching notify call.
            HistoryAdapter.this.notifyItemRangeChanged(position, count, payload);
        }

        @Override
        public final void onInserted(int position, int count) {
            HistoryAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override
        public final void onMoved(int fromPosition, int toPosition) {
            HistoryAdapter.this.notifyItemMoved(fromPosition, toPosition);

            // Only a move restores the captured index, which dates from before the update;
            // inserts, removals and changes leave scrolling to RecyclerView. With position 5 and
            // offset 28, item 5 is placed 28 px from the start edge.
            if (layoutManager != null && position != -1) {
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        }

        @Override
        public final void onRemoved(int position, int count) {
            HistoryAdapter.this.notifyItemRangeRemoved(position, count);
        }
    }

    /**
     * Callback fired with the clicked view and its non-null history item.
     */
    public interface OnItemClickListener<T> {

        void onItemClick(@NonNull HistoryItemView<T> view, @NonNull HistoryItem item);

    }

}
