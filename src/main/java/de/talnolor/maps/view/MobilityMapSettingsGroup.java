/*
 * Builds a vertical settings group view by inflating its layout into itself and keeping the title
 * text and entries list so callers can fill them after construction.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;

public class MobilityMapSettingsGroup extends LinearLayout {

    public TextView titleView;
    public CustomListView entriesList;

    public MobilityMapSettingsGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // Inflating with this view as root attaches the layout's children directly, so the lookups
        // below only find them after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_mobilitymap_settings_group, this);

        titleView = findViewById(de.talnolor.common.R.id.text_mobilitymap_settings_group_title);
        entriesList = findViewById(de.talnolor.common.R.id.list_mobilitymap_settings_entries);
    }

}
