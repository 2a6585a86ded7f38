package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** The bar above the connection overview that offers the sort modes as buttons, one per sort mode. */
public class ConnectionSortButtonsLayout extends LinearLayout {

    public ConnectionSortButtonsLayout(Context context) {
        super(context);
    }

    public ConnectionSortButtonsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
