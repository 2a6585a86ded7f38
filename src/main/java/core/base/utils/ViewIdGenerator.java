package core.base.utils;

import android.view.View;

/** Ids for views made in code. */
public final class ViewIdGenerator {

    private ViewIdGenerator() {
    }

    /** A view id no other view of the app has. */
    public static int generateId() {
        return View.generateViewId();
    }
}
