/*
 * Builds a screen's refresh menu entry with the fixed refresh id and title, a caller's priority,
 * and the runnable to run.
 */
package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import de.talnolor.android.R;

/** The "refresh" action of a screen's menu. */
public class RefreshMenuAction extends SimpleMenuAction {
    public RefreshMenuAction(int priority, @NonNull Runnable refresh) {
        super(refresh, R.id.haf_action_refresh);
        setTitleResId(R.string.haf_action_refresh);
        setPriority(priority);
    }
}
