package de.talnolor.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.ClockTime;
import app.core.Connection;
import app.core.ConnectionDetailsBaseAdapter;
import app.core.ConnectionRequestParams;
import app.core.ConnectionSection;
import app.core.TariffInfo;
import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

/**
 * A connection in brief: its route, its departure and arrival times, and a line of travel infos
 * (changes and, if wanted, legs on foot). A highlighted connection is drawn on a coloured background.
 */
public class ConnectionView extends LinearLayout {

    private final TextView routeView;
    private final TextView timeView;
    private final TextView travelInfoView;
    private boolean walkInfoVisible = true;
    @Nullable
    private Connection connection;

    /** The tariff to offer for the shown connection; null when there is none. */
    @Nullable
    public TariffInfo tariff;

    /** The context the connection is shown in, as given to setConnection. */
    @Nullable
    public String infoContext;

    public ConnectionView(Context context) {
        this(context, null);
    }

    public ConnectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.haf_bg_connection_view);
        routeView = addLine();
        timeView = addLine();
        travelInfoView = addLine();
        travelInfoView.setTextColor(getContext().getColor(R.color.haf_connection_secondary_text));
    }

    private TextView addLine() {
        TextView line = new TextView(getContext());
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * Shows a connection. The route names come from the connection's stops, or from the request
     * where the connection is missing. {@code index} (0-based, negative for none) is read out by
     * talkback; {@code showDate} puts the travel day before the times; {@code tariff} replaces the
     * connection's own tariff; {@code clickListener} handles clicks on the view.
     */
    public void setConnection(@Nullable ConnectionRequestParams requestParams, @Nullable Connection connection, int index,
                              boolean highlighted, boolean showDate, @Nullable TariffInfo tariff,
                              @Nullable String infoContext, @Nullable View.OnClickListener clickListener) {
        this.connection = connection;
        this.infoContext = infoContext;
        this.tariff = tariff != null ? tariff : (connection != null ? connection.getTariff() : null);
        Location start = connection != null ? connection.departure().getLocation() : (requestParams != null ? requestParams.getStart() : null);
        Location target = connection != null ? connection.arrival().getLocation() : (requestParams != null ? requestParams.getTarget() : null);
        routeView.setText(getContext().getString(R.string.haf_connection_route, nameOf(start), nameOf(target)));
        if (connection != null) {
            String times = getContext().getString(R.string.haf_connection_times,
                    timeOf(connection.departure(), true), timeOf(connection.arrival(), false));
            if (showDate) {
                ClockTime date = connection.getDate();
                times = DateFormat.getDateFormat(getContext()).format(date.toMillis()) + "  " + times;
            }
            timeView.setText(times);
        } else {
            timeView.setText(null);
        }
        updateTravelInfo();
        setActivated(highlighted);
        setContentDescription(index >= 0 ? getContext().getString(R.string.haf_descr_connection_index, index + 1) : null);
        setOnClickListener(clickListener);
        if (clickListener == null) {
            setClickable(false);
        }
    }

    /** Shows a connection without index, highlight, date or click handling. */
    public void setConnection(@Nullable ConnectionRequestParams requestParams, @Nullable Connection connection) {
        setConnection(requestParams, connection, -1, false, false, null, null, null);
    }

    /** Whether the travel infos count the legs on foot. */
    public void setWalkInfoVisible(boolean visible) {
        walkInfoVisible = visible;
        updateTravelInfo();
    }

    /** Gives the travel infos exactly this many lines, so rows of a list line up. */
    public void setTravelInfosFixLinesCount(int lines) {
        travelInfoView.setLines(lines);
    }

    private void updateTravelInfo() {
        if (connection == null) {
            travelInfoView.setText(null);
            return;
        }
        int publicSections = 0;
        int walks = 0;
        for (ConnectionSection section : connection.getSections()) {
            if (section.isPublicSection()) {
                publicSections++;
            } else {
                walks++;
            }
        }
        StringBuilder info = new StringBuilder(getContext().getString(R.string.haf_connection_changes, Math.max(0, publicSections - 1)));
        if (walkInfoVisible && walks > 0) {
            info.append('\n').append(getContext().getString(R.string.haf_connection_walks, walks));
        }
        travelInfoView.setText(info);
    }

    private String nameOf(@Nullable Location location) {
        return location != null ? location.getName() : getContext().getString(R.string.haf_location_unknown);
    }

    private static String timeOf(Stop stop, boolean departure) {
        int realtime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        int planned = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        int time = realtime >= 0 ? realtime : planned;
        return time >= 0 ? ConnectionDetailsBaseAdapter.formatTime(time) : "";
    }
}
