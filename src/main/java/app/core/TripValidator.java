/*
 * Static helpers for navigation: a yes/no dialog asking whether to stop or replace the running
 * navigation, the banner text describing the current section of a connection, and a check whether
 * the connection's arrival time has passed.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.data.Product;
import de.talnolor.spf.R;

public final class TripValidator {

    public interface StopNavigationListener {
        void onCancel();

        void onConfirm();
    }

    public static void showStopNavigationDialog(Context context, boolean replace, final StopNavigationListener stopNavigationListener) {
        // Each button dismisses the dialog before calling the listener; the replace flag changes
        // only the message.
        new AlertDialog.Builder(context).setTitle(R.string.haf_navigation_stop_title).setMessage(replace ? R.string.haf_navigation_replace_message : R.string.haf_navigation_stop_message).setPositiveButton(R.string.haf_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                stopNavigationListener.onConfirm();
            }
        }).setNegativeButton(R.string.haf_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                stopNavigationListener.onCancel();
            }
        }).show();
    }

    @NonNull
    public static String buildBannerText(@NonNull Context context, @NonNull Connection connection, int sectionIndex, int stopIndex) {
        String text;
        ConnectionSection section = connection.getSection(sectionIndex);
        Resources resources = context.getResources();
        String name = section.getArrival().getLocation().getName();
        if (section instanceof StopSection) {
            // Counts the stops remaining to the section's arrival, subtracting one first when
            // stopIndex is 0. With 5 stops, index 0 gives 4, index 1 gives 4, and index 2 gives 3.
            int stopCount = ((StopSection) section).getStopCount();
            if (stopIndex == 0) {
                stopCount--;
            }
            // The same number selects the plural form and fills the first format argument; the
            // arrival name is the second.
            text = resources.getQuantityString(R.plurals.haf_naivgation_banner_notification_journey, stopCount - stopIndex, new Object[]{Integer.valueOf(stopCount - stopIndex), name});
        } else {
            switch (((IndividualSection) section).getType()) {
                case TRANSFER:
                case WALK:
                case DEVIATION:
                    String productName = null;
                    // The next section's product icon name is used only when the next section is a
                    // Product and this section is neither first nor last; otherwise the walk text
                    // with the arrival name is used.
                    if (sectionIndex < connection.getSectionCount() - 1 && (connection.getSection(sectionIndex + 1) instanceof Product)) {
                        productName = ((Product) connection.getSection(sectionIndex + 1)).getIcon().name;
                    }
                    if (sectionIndex == 0 || sectionIndex == connection.getSectionCount() - 1 || TextUtils.isEmpty(productName)) {
                        text = resources.getString(R.string.haf_navigation_banner_notification_walk, new Object[]{name});
                        break;
                    } else {
                        text = resources.getString(R.string.haf_navigation_banner_notification_transfer, new Object[]{productName});
                        break;
                    }
                // Car, taxi, KISSRIDE, park-and-ride and bike sections share the drive text; any
                // other type falls to the walk text.
                case CAR:
                case TAXI:
                case KISSRIDE:
                case PARKRIDE:
                case BIKE:
                    text = resources.getString(R.string.haf_navigation_banner_notification_drive, new Object[]{name});
                    break;
                default:
                    text = resources.getString(R.string.haf_navigation_banner_notification_walk, new Object[]{name});
                    break;
            }
        }
        return text;
    }

    public static boolean isArrivalReached(@NonNull Connection connection) {
        // Combines the connection's date with the arrival stop's arrival time and asks whether
        // that moment is in the past.
        return connection.getDate().withTime(connection.getArrivalStop().getArrivalTime()).isPast();
    }
}
