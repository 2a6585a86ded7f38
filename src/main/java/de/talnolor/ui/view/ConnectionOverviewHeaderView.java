/*
 * Builds the header text from the request parameters: one line for the route, and a second line
 * only when the request carries a date, worded for departure or arrival.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.ClockTime;
import app.core.ConnectionRequestParams;
import de.talnolor.android.R;
import de.talnolor.data.Location;

/** Sums up the request above its connections: the route, and the departure or arrival time asked for. */
public class ConnectionOverviewHeaderView extends AppCompatTextView {

    public ConnectionOverviewHeaderView(Context context) {
        super(context);
    }

    public ConnectionOverviewHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the request; null empties the header (ChangeObserver3 kind 21). */
    public void setData(@Nullable ConnectionRequestParams params) {
        if (params == null) {
            setText(null);
            return;
        }
        // A missing start or target shows the unknown-location text rather than an empty name.
        StringBuilder text = new StringBuilder(getContext().getString(R.string.haf_connection_route,
                nameOf(params.getStart()), nameOf(params.getTarget())));
        ClockTime date = params.getDate();
        if (date != null) {
            // Date and time are formatted from the same millisecond value, using the device's date
            // format and its 12 or 24 hour setting.
            String when = DateFormat.getDateFormat(getContext()).format(date.toMillis()) + " "
                    + DateFormat.getTimeFormat(getContext()).format(date.toMillis());
            // isDeparture decides which of the two wordings frames the time.
            text.append('\n').append(getContext().getString(params.isDeparture()
                    ? R.string.haf_overview_header_departure : R.string.haf_overview_header_arrival, when));
        }
        setText(text);
    }

    private String nameOf(@Nullable Location location) {
        return location != null ? location.getName() : getContext().getString(R.string.haf_location_unknown);
    }
}
