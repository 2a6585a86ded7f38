/*
 * List entry that shows a group of station table entries in a grouped layout and keeps its
 * expanded flag in step with the group. Its constructor takes the time reference, expanded state
 * and display mode from the group. The entry can also swap the group data for a copy of its own.
 */
package app.core;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;

@MainThread
public final class GroupedStationTableEntry extends StationTableListEntry {
    @NonNull
    public StationTableGroup entryData;

    public GroupedStationTableEntry(@NonNull StationTableHost host, @NonNull ConnectionView2 connectionView, @NonNull StationTableGroup group) {
        super(host, connectionView, group.timeReference, group.expanded, group.displayMode);
        this.entryData = group;
    }

    @Override
    public final int getLayoutId() {
        return de.talnolor.android.stationtable.R.layout.haf_view_stationtable_entry_grouped_view;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Both the entry's flag and the group's flag are set, so the two never disagree after this
        // call.
        this.entryData.setExpanded(expanded);
    }

    // Replaces the entry data with an independent copy
    @Override
    public final void detachData() {
        StationTableGroup data = this.entryData;
        StationTableGroup copy = new StationTableGroup(data.groupKey);
        // Entries go into a new list, so later changes to the shared group's list do not reach
        // this entry; the entry objects themselves are still shared.
        ArrayList arrayList = new ArrayList(data.entries);
        copy.entries = new ArrayList(arrayList);
        copy.nextBestEntry = data.nextBestEntry;
        copy.setExpanded(data.expanded);
        copy.timeReference = data.timeReference;
        copy.title = data.title;
        copy.position = data.position;
        // The date is duplicated through ClockTime's copy constructor; a null date stays null.
        copy.date = data.date != null ? new ClockTime(data.date) : null;
        copy.displayMode = data.displayMode;
        // The next best entry is recomputed from the copied entries and time reference, replacing
        // the value copied above.
        copy.nextBestEntry = GeneralStationTableUtils.getNextBestTimeEntry(new ArrayList(copy.entries), copy.timeReference);
        this.entryData = copy;
    }
}
