/*
 * Keeps an expand/collapse toggle icon and its accessibility description in step with an
 * ExpandView's state; detailsHolder keeps the ConnectionSection given at construction.
 */
package app.core;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.spf.R;
import de.talnolor.ui.view.ExpandView;

public class ExpandDetailsListener extends ExpandView.StateListener {
    public int showDetailsDescr = R.string.haf_descr_details_show;
    public int hideDetailsDescr = R.string.haf_descr_details_hide;
    public ConnectionSection detailsHolder;

    public ExpandDetailsListener(ExpandView expandView, ConnectionSection connectionSection) {
        super(expandView);
        this.detailsHolder = connectionSection;
    }

    @Override
    public void onExpandStateChanged(View view, ExpandView expandView, boolean expanded) {
        // Views other than ImageView are left untouched. When expanded, the icon switches to
        // collapse and the description to the hide text; when collapsed, they switch to expand and
        // the show text.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
            Resources resources = view.getContext().getResources();
            view.setContentDescription(expanded ? resources.getString(this.hideDetailsDescr) : resources.getString(this.showDetailsDescr));
        }
    }
}
