package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.ui.adapter.CustomListAdapter;

/**
 * One page of the kids' step-by-step navigation. Subclasses fill the page of their kind of section: its
 * heading (shown as the instruction), title (the station name), icon and extra info.
 */
public class NavigatePageData {
    public boolean hasPrevious;
    public boolean hasNext;
    public boolean showFinish;
    /** The page starts on its second layout (the details) instead of the first. */
    public boolean showLayoutTwo;

    @Nullable
    public Drawable icon;
    @Nullable
    public CharSequence heading;
    @Nullable
    public CharSequence title;
    @Nullable
    public CharSequence destinationName;
    @Nullable
    public CharSequence additionalInfo;
    @Nullable
    public CharSequence additionalStationInfo;
    @Nullable
    public CharSequence duration;
    @Nullable
    public CharSequence signetText;
    @Nullable
    public Journey signet;
    /** The section the page shows. */
    @Nullable
    public Object tag;
    @Nullable
    public CustomListAdapter messages;
    /** Other connections the page may switch to. */
    @NonNull
    public final List<Object> alternatives = new ArrayList<>();
    /** The stops passed on the way, shown in the page's stop list. */
    @NonNull
    public final List<Stop> stops = new ArrayList<>();

    /** The text of the button that shows the stops, or null when the page has none. */
    @NonNull
    public final MutableLiveData<CharSequence> stopsButtonText = new MutableLiveData<>(null);
    /** The text of the button that shows the walk instructions, or null when the page has none. */
    @NonNull
    public final MutableLiveData<CharSequence> walkInstructions = new MutableLiveData<>(null);

    @Nullable
    public CharSequence getInstruction() {
        return heading;
    }

    @Nullable
    public CharSequence getStationName() {
        return title;
    }

    @Nullable
    public CharSequence getAdditionalInfos() {
        return additionalInfo;
    }

    public boolean hasAlternatives() {
        return !alternatives.isEmpty();
    }

    /** Takes the section's stops and duration and names its details button detailsText. */
    protected void applyDetails(@NonNull Context context, @NonNull ConnectionSection section, @Nullable CharSequence detailsText) {
        tag = section;
        stops.clear();
        stops.add(section.getDeparture());
        stops.add(section.getArrival());
        if (section instanceof WalkSection) {
            walkInstructions.setValue(detailsText);
        } else {
            stopsButtonText.setValue(detailsText);
        }
    }

    /** A list of the names of the page's stops. */
    @NonNull
    public RecyclerView.Adapter<?> createStopAdapter(@NonNull Context context) {
        SimpleListAdapter adapter = new SimpleListAdapter();
        List<String> names = new ArrayList<>();
        for (Stop stop : stops) {
            names.add(stop.getLocation().getName());
        }
        adapter.setItems(names);
        return adapter;
    }
}
