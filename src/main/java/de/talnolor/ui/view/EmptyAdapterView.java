package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Shows either its content or, while there is nothing to show, its empty view. In the layout its
 * first child is the content view and its second the empty view.
 */
public class EmptyAdapterView extends FrameLayout {

    private View contentView;
    private View emptyView;
    private boolean empty = true;

    public EmptyAdapterView(Context context) {
        super(context);
    }

    public EmptyAdapterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("EmptyAdapterView needs a content view and an empty view, found " + getChildCount() + " children");
        }
        contentView = getChildAt(0);
        emptyView = getChildAt(1);
        applyEmpty();
    }

    public View getContentView() {
        return contentView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public boolean getEmpty() {
        return empty;
    }

    /** Shows the empty view instead of the content while empty is true. */
    public void setEmpty(boolean empty) {
        this.empty = empty;
        applyEmpty();
    }

    private void applyEmpty() {
        if (contentView != null && emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            contentView.setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
