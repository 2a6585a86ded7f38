/*
 * One class implementing several callback interfaces, where the constructor's kind picks the
 * behaviour inside each: an interpolator, a history filter, a count limit, a cursor or throwable
 * transform, and an activity-result callback. The same instance answers every interface, so kind
 * must suit the interface it is used through. For example, kind 3 makes apply read event-context
 * rows and makes isBeyondLimit use a limit of 3.
 */
package app.core;

import android.database.Cursor;
import android.util.Base64;

import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import de.talnolor.data.history.FilteredHistoryRepository;
import de.talnolor.data.history.HistoryItem;

import java.util.ArrayList;
import java.util.Map;

public final class MultiTypeHandler implements Transform, Interpolator, EventDatabase.LimitCheck, FilteredHistoryRepository.Filter, ActivityResultCallback {
    /**
     * Read by every method except isAccepted; in isBeyondLimit it doubles as the numeric limit
     * itself.
     */
    public final int kind;

    public MultiTypeHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 6: {
                Map map = (Map) obj;
                int requestCode = PermissionRequestScreen.requestCode;
                return;
            }
            default: {
                Map map = (Map) obj;
                boolean permissionRequested = LocationRequestScreen.permissionRequested;
                return;
            }
        }
    }

    @Override
    public float getInterpolation(float f) {
        switch (this.kind) {
            case 0:
                // Kind 0 uses Transition's interpolator 3, and any other kind uses interpolator 4.
                return Transition.getInterpolator(3, null).getInterpolation(f);
            default:
                return Transition.getInterpolator(4, null).getInterpolation(f);
        }
    }

    @Override
    public boolean isAccepted(HistoryItem historyItem) {
        // Accepts only history items whose data is a ConnectionRequestParams, whatever the kind.
        return historyItem.getData() instanceof ConnectionRequestParams;
    }

    @Override
    public boolean isBeyondLimit(int i) {
        // The comparison is strict: with kind 5, a count of 5 is within the limit and 6 is beyond
        // it.
        return i > this.kind;
    }

    @Override
    public Object apply(Object obj) {
        Long l = null;
        switch (this.kind) {
            case 2:
                // Kind 2 always throws, with the given throwable as the cause, and never returns.
                Throwable th = (Throwable) obj;
                EventEncoding timeoutEncoding = EventDatabase.DEFAULT_ENCODING;
                throw new StorageTimeoutException("Timed out while trying to open db.", th);
            case 3:
                Cursor rows = (Cursor) obj;
                EventEncoding rowsEncoding = EventDatabase.DEFAULT_ENCODING;
                ArrayList arrayList = new ArrayList();
                // Kind 3 turns each row into an event context: column 1 is the backend name, 2 the
                // priority code, and 3 the Base64 extras decoded with flag 0. A null extras column
                // stays null, and an empty cursor yields an empty list.
                while (rows.moveToNext()) {
                    EventContext.Builder builder = EventContexts.builder();
                    builder.setBackendName(rows.getString(1));
                    builder.setPriority(PriorityCodes.fromCode(rows.getInt(2)));
                    String string = rows.getString(3);
                    builder.extras = string == null ? null : Base64.decode(string, 0);
                    arrayList.add(builder.build());
                }
                return arrayList;
            default:
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // Other kinds return column 0 of the first row as a Long, or null when the cursor
                // has no rows.
                if (cursor.moveToNext()) {
                    l = Long.valueOf(cursor.getLong(0));
                }
                return l;
        }
    }
}
