package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import androidx.annotation.Keep;
import de.talnolor.ui.view.CustomListView;

@Keep
public abstract class CustomListAdapter {
    private CustomListView.DataObserver dataObserver;

    /**
     * Does nothing until an observer is set.
     */
    public final void notifyDataChanged() {
        if (dataObserver != null) {
            dataObserver.onDataChanged();
        }
    }

    /**
     * Only one observer is held; a new call replaces it, and null detaches it.
     */
    public final void setDataObserver(CustomListView.DataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }

    /**
     * @return The count of items in this list
     */
    public abstract int getCount();

    /**
     * @param itemIndex Index of the item to display
     * @param parent View-Group to inflate the item in
     * @return the view for the item
     */
    public abstract View getView(int itemIndex, ViewGroup parent);

    /**
     * @param parent The parent ViewGroup
     * @return The header view or null
     */
    @Nullable
    public abstract View createHeaderView(ViewGroup parent);
}
