/*
 * Shows event categories as a themed row of radio buttons and passes choices to an events screen.
 * setEventGroups rebuilds the radio group each time, re-checking the button whose group ID equals
 * selectedGroupId, and wires the layout's "all events" button with a null ID. When the checked
 * button changes, the listener labels the fragment's filter button, stores the new selectedGroupId
 * and, through the filter change handler, refilters and refreshes the event list. Both listeners
 * are cast to EventsFragment types, and the category listener must be set before any selection
 * change.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import app.core.base.AppConfig;
import app.core.ui.events.EventsFragment;

import de.talnolor.android.R;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.tracking.Webbug;

import java.util.Collection;

public class EventFilterBar extends FrameLayout {

    public EventFilterBar(Context context) {
        this(context, null);
    }

    public EventFilterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before the superclass gets it, so every view inflated through
        // getContext() uses the dark or light filter bar theme.
        super(new EventFilterBarThemeWrapper(context), attrs, defStyleAttr);
    }

    public RadioGroup groupRadioGroup;
    /**
     * Null stands for the "all events" choice; setEventGroups does not reset it, so a selection
     * survives a rebuild.
     */
    @Nullable
    public String selectedGroupId;

    public CategorySelectListener categorySelectListener;

    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        this.categorySelectListener = categorySelectListener;
    }

    public void setEventGroups(Collection<EventGroup> eventGroups) {
        // Drops the previous radio group so repeated calls replace the bar instead of stacking
        // copies.
        removeAllViews();

        groupRadioGroup = (RadioGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_event_category_selection, this, false);

        for (EventGroup eventGroup : eventGroups) {
            if (eventGroup == null) {
                continue;
            }
            groupRadioGroup.addView(LayoutInflater.from(getContext()).inflate(de.talnolor.common.R.layout.haf_divider_horizontal_indent_big, this, false));
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_button_event_radiobutton, this, false);

            radioButton.setText(eventGroup.name);

            Context themedContext = getContext();
            // For icon name "music" this looks up the theme attribute "haf_filter_music", and
            // obtainStyledAttributes then resolves it to a drawable in the themed context.
            int resId = themedContext.getResources().getIdentifier("haf_filter_" + eventGroup.iconName, "attr", themedContext.getPackageName());

            TypedArray typedArray = themedContext.obtainStyledAttributes(new int[]{resId});
            Drawable icon = typedArray.getDrawable(0);
            typedArray.recycle();
            // Keeps the layout's right-hand drawable while the group icon replaces the left one.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, radioButton.getCompoundDrawables()[2], null);
            radioButton.setOnClickListener(clickListener);
            radioButton.setTag(de.talnolor.common.R.id.tag_event_group_id, eventGroup.id);

            radioButton.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_category, radioButton.getText()));

            // Each group's id must be non-null here; the checked-change listener is set only after
            // the loop, so these setChecked calls do not fire it.
            radioButton.setChecked(eventGroup.id.equals(selectedGroupId));
            groupRadioGroup.addView(radioButton);
        }

        // The "all events" button comes from the inflated layout, not the loop; its null tag makes
        // selecting it clear the group filter.
        RadioButton radioButton = groupRadioGroup.findViewById(de.talnolor.common.R.id.radio_all_events);
        radioButton.setOnClickListener(clickListener);
        radioButton.setTag(de.talnolor.common.R.id.tag_event_group_id, null);

        groupRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton button = group.findViewById(checkedId);
            Object groupIdObject = button.getTag(de.talnolor.common.R.id.tag_event_group_id);

            String category = button.getText().toString();
            EventsFragment fragment = (EventsFragment) categorySelectListener;
            Button filterButton = fragment.filterButton;
            if (filterButton != null) {
                filterButton.setText(category);
                fragment.filterButton.setContentDescription(fragment.getContext()
                        .getString(de.talnolor.common.R.string.haf_descr_events_filter, category));
            }

            selectedGroupId = groupIdObject != null ? groupIdObject.toString() : null;
            if (filterChangeListener != null) {
                EventsFragment.FilterChangeHandler handler = (EventsFragment.FilterChangeHandler) filterChangeListener;
                // Without an event filter on the fragment, only the label and selectedGroupId
                // change; otherwise the group ID is set first, then the filtered events are pulled
                // into the adapter before it updates and the list refreshes.
                if (handler.fragment.eventFilter != null) {
                    Webbug.trackEvent("events-category-selected");
                    handler.fragment.eventFilter.setGroupId(selectedGroupId);
                    EventsFragment owner = handler.fragment;
                    owner.eventAdapter.events = owner.eventFilter.getFilteredEvents();
                    EventsFragment target = handler.fragment;
                    target.eventAdapter.setEmptyText(target.requireContext()
                            .getString(de.talnolor.common.R.string.haf_no_event_found_due_to_restrictions));
                    handler.fragment.eventAdapter.update();
                    handler.fragment.refreshEvents(false);
                }
            }
        });
        addView(groupRadioGroup);
    }

    /**
     * Every tap on a category button, including the already checked one, calls
     * showCategorySelection(false) on the fragment.
     */
    public View.OnClickListener clickListener = v -> {
        if (categorySelectListener != null) {
            ((EventsFragment) categorySelectListener).showCategorySelection(false);
        }
    };

    public FilterChangeListener filterChangeListener;

    public void setOnFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    /**
     * EVENT_FILTER_BAR_DARK defaults to true, so the dark style applies unless the property is set
     * to false.
     */
    public static class EventFilterBarThemeWrapper extends ContextThemeWrapper {
        public EventFilterBarThemeWrapper(Context base) {
            super(base,
                    AppConfig.instance.properties.getBoolean("EVENT_FILTER_BAR_DARK", true) ? R.style.HaConTheme_DarkEventFilterBar :
                            R.style.HaConTheme_LightEventFilterBar);
        }
    }

    /**
     * Has no methods; the bar casts the registered object straight to EventsFragment.
     */
    public interface CategorySelectListener {
    }

    public interface FilterChangeListener {
    }
}
