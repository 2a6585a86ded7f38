package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** The bar above the connection overview that offers the sort modes as a drop-down of the sort modes. */
public class ConnectionSortDropdownLayout extends LinearLayout {

    public ConnectionSortDropdownLayout(Context context) {
        super(context);
    }

    public ConnectionSortDropdownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
