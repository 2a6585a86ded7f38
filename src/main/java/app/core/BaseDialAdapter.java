package app.core;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * An adapter of a dial: the slots around the dial are its items (getView), the view in the middle comes
 * from createView, and refresh reloads the items.
 */
public abstract class BaseDialAdapter extends BaseAdapter {
    /** The view in the middle of the dial; convertView is the one shown before, or null. */
    public abstract View createView(View convertView);

    /** Reloads the items the dial shows. */
    public abstract void refresh();
}
