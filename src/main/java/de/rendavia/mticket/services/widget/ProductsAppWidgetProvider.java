/*
 * Draws all products widgets from the rows stored by AppWidgetItemPeer as one text block, and
 * hands the fetching of fresh data to AppWidgetUpdateService. On each widget update it first
 * redraws from what is stored, then starts that service; the same service intent, wrapped in a
 * PendingIntent, is what the half-hourly alarm fires, and alarm and service are both stopped when
 * the last widget is removed.
 */
package de.rendavia.mticket.services.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import de.rendavia.mticket.model.widget.WidgetItem;
import de.tickeos.mobile.android.R;

/**
 * The home-screen products widget: lists the stored widget rows (favourites first, then products) with their
 * prices, and has AppWidgetUpdateService refresh them on each widget update and then every half hour.
 */
public class ProductsAppWidgetProvider extends AppWidgetProvider {
    static final long UPDATE_INTERVAL_MS = AlarmManager.INTERVAL_HALF_HOUR;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        refreshProductsList(context);
        Intent intent = updateIntent(context);
        // From Android O on, a service started while the app may be in the background has to be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onDisabled(Context context) {
        removeUpdates(context);
        AppWidgetUpdateService.stop(context);
    }

    /** Shows the stored rows in every products widget. */
    public static void refreshProductsList(Context context) {
        StringBuilder text = new StringBuilder();
        for (WidgetItem item : new AppWidgetItemPeer(context).queryAll(null, true, null)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.getName());
            if (item.getSubtitle() != null && !item.getSubtitle().isEmpty()) {
                text.append(" (").append(item.getSubtitle()).append(')');
            }
            // A row without a price shows the loading text; an empty price adds nothing. E.g. name
            // "Day", subtitle "Zone A", price "2,50" gives the line "Day (Zone A)  2,50".
            String price = item.getPrice() == null ? context.getString(R.string.widget_products_price_loading) : item.getPrice();
            if (!price.isEmpty()) {
                text.append("  ").append(price);
            }
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_products);
        views.setTextViewText(R.id.widget_products_list,
                text.length() > 0 ? text : context.getString(R.string.widget_products_empty));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager != null) {
            // Updating by component redraws every instance of this widget at once.
            manager.updateAppWidget(new ComponentName(context, ProductsAppWidgetProvider.class), views);
        }
    }

    /** The next refresh of the products in half an hour, again and again until removed. */
    public static void scheduleUpdate(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            // ELAPSED_REALTIME doesn't wake the device, and inexact repeating lets the system
            // shift and batch the firings; the first comes one interval after now.
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_INTERVAL_MS,
                    UPDATE_INTERVAL_MS, updatePendingIntent(context));
        }
    }

    public static void removeUpdates(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            // The rebuilt PendingIntent matches the scheduled one, same request code 2 and an
            // intent with the same action and component, so this cancels that alarm.
            alarms.cancel(updatePendingIntent(context));
        }
    }

    private static Intent updateIntent(Context context) {
        return new Intent(context, AppWidgetUpdateService.class)
                .setAction(AppWidgetUpdateService.ACTION_UPDATE_WIDGET)
                .putExtra(AppWidgetUpdateService.EXTRA_WIDGET_TYPE, 2);
    }

    private static PendingIntent updatePendingIntent(Context context) {
        Intent intent = updateIntent(context);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
