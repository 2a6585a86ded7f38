/*
 * Shows one event as a clickable row with its name, a time-and-location line and an image.
 * setEvent loads an online image when the event has a URL. Otherwise it resolves an icon by the
 * event's icon name, or by its group's icon name from the group configuration.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.core.base.events.EventGroupRepository;
import app.core.data.Event;
import app.core.format.LocationFormatter;
import app.core.util.EventGroupMapper;
import app.core.util.IconResolver;

import de.talnolor.android.R;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.ui.view.OnlineImageView;

public class EventView extends RelativeLayout {

    public TextView titleView;

    public TextView locationView;

    public OnlineImageView imageView;

    public Event event;

    public EventView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_event, this, true);

        titleView = findViewById(R.id.name);
        locationView = findViewById(de.talnolor.common.R.id.location_name);
        imageView = findViewById(de.talnolor.common.R.id.online_image);

        setClickable(true);
    }

    /**
     * Passing true limits both the title and the location text to one line each.
     */
    public void setEllipsizeLines(boolean singleLine) {
        titleView.setSingleLine(singleLine);
        locationView.setSingleLine(singleLine);
    }

    public void setEvent(Event event) {
        this.event = event;

        titleView.setText(event.getName());

        // Combines the formatted event time with the location's name; getLocation() must not
        // return null.
        locationView.setText(getResources().getString(de.talnolor.common.R.string.haf_event_text_location,
                LocationFormatter.format(getContext(), event.getTime()),
                event.getLocation().getName()));

        if (event.getImageUrl() != null) {
            imageView.setResizeBitmap(true);
            imageView.setImageUrl(event.getImageUrl());
        } else {
            // getValue() reads what the LiveData holds right now; when no configuration is loaded
            // yet it is null and the group lookup is skipped.
            LiveData<EventGroupConfiguration> eventGroupConfig = EventGroupRepository.getInstance().getConfiguration(getContext());
            Transformations.map(eventGroupConfig, EventGroupMapper.INSTANCE);

            String iconName = event.getIconName();
            // A null or empty icon name falls back to the icon name of the first group whose id
            // equals the event's group ID.
            if (TextUtils.isEmpty(iconName)) {
                String catID = event.getGroupId();
                if (catID != null && eventGroupConfig.getValue() != null) {
                    for (EventGroup eventGroup : eventGroupConfig.getValue().eventGroups) {
                        if (eventGroup.id.equals(catID)) {
                            iconName = eventGroup.iconName;
                            break;
                        }
                    }
                }
            }

            // An icon name "x" is resolved as the drawable "haf_x"; with no name the image is
            // cleared to null.
            imageView.setImageDrawable(
                    !TextUtils.isEmpty(iconName) ?
                            IconResolver.getDrawable(getContext(), "haf_" + iconName) :
                            null
            );
        }
    }

}
