/*
 * Keeps the widget rows as a single JSON array under one preferences key and treats a row's order
 * value as its slot: storing a row whose order is taken replaces the old row. Every write path
 * reads the whole list, changes it and writes it back inside the static LOCK, so writers from
 * several instances don't lose each other's changes; queryAll reads without the lock. Row ids come
 * from a counter kept in the same preferences file.
 */
package de.rendavia.mticket.services.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.model.widget.WidgetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rows of the products widget, kept as one JSON list in the app's preferences, by position (order). */
public class AppWidgetItemPeer {
    private static final String PREFS = "app_widget_items";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_NEXT_ID = "next_id";
    private static final Object LOCK = new Object();

    private final SharedPreferences prefs;

    public AppWidgetItemPeer(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The rows of one type (null: all), sorted by position when [ordered], at most [limit] (null: all). */
    public List<WidgetItem> queryAll(Integer type, boolean ordered, Integer limit) {
        List<WidgetItem> result = new ArrayList<>();
        for (WidgetItem item : read()) {
            if (type == null || item.getType() == type) {
                result.add(item);
            }
        }
        if (ordered) {
            Collections.sort(result, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        }
        // Copies the head so the result doesn't keep a view of the full list; e.g. 5 matching rows
        // with limit 3 give the first three after sorting.
        return limit != null && result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    /** Stores the row in its position, replacing the row that stood there. */
    public void insert(WidgetItem item) {
        insertAll(Collections.singletonList(item));
    }

    public void insertAll(List<WidgetItem> items) {
        synchronized (LOCK) {
            List<WidgetItem> rows = read();
            for (WidgetItem item : items) {
                assignId(item);
                boolean replaced = false;
                for (int i = 0; i < rows.size(); i++) {
                    // Within one batch a later item with the same order replaces an earlier one,
                    // because earlier items are already in rows; e.g. orders 1, 1 keep only the
                    // second.
                    if (rows.get(i).getOrder() == item.getOrder()) {
                        rows.set(i, item);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    rows.add(item);
                }
            }
            write(rows, false);
        }
    }

    /** The list becomes exactly these rows. */
    public void replaceList(List<WidgetItem> items) {
        synchronized (LOCK) {
            for (WidgetItem item : items) {
                assignId(item);
            }
            write(new ArrayList<>(items), false);
        }
    }

    /** Deletes the rows of one type (null: all); with [now], written before returning. */
    public void deleteAll(Integer type, boolean now) {
        synchronized (LOCK) {
            List<WidgetItem> rows = read();
            List<WidgetItem> kept = new ArrayList<>();
            for (WidgetItem item : rows) {
                // With type null nothing is kept, so every row is deleted.
                if (type != null && item.getType() != type) {
                    kept.add(item);
                }
            }
            write(kept, now);
        }
    }

    private void assignId(WidgetItem item) {
        // Only rows with a negative id get a new one; e.g. with no counter stored the row gets 1
        // and the counter becomes 2. commit writes the counter before the next row asks for one.
        if (item.getRowId() < 0) {
            long id = prefs.getLong(KEY_NEXT_ID, 1L);
            item.setRowId(id);
            prefs.edit().putLong(KEY_NEXT_ID, id + 1).commit();
        }
    }

    private List<WidgetItem> read() {
        String json = prefs.getString(KEY_ITEMS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<WidgetItem> items = JsonHelper.getGson().fromJson(json, new TypeToken<ArrayList<WidgetItem>>() {
        }.getType());
        // Gson gives null for the JSON text null, which is read as an empty list too.
        return items != null ? items : new ArrayList<>();
    }

    private void write(List<WidgetItem> rows, boolean now) {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_ITEMS, JsonHelper.getGson().toJson(rows));
        // commit blocks until the file is written; apply changes the in-memory values at once and
        // writes to disk later.
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
