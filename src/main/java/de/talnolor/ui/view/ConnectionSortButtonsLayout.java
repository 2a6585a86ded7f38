package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.core.ConnectionOverviewViewModel;

/** The bar above the connection overview that offers the sort modes as buttons, one per sort mode. */
public class ConnectionSortButtonsLayout extends LinearLayout {

    public ConnectionSortButtonsLayout(Context context) {
        super(context);
    }

    public ConnectionSortButtonsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** One button per sort mode of [viewModel]; the selected mode's button is shown selected. */
    public void setViewModel(ConnectionOverviewViewModel viewModel, LifecycleOwner owner) {
        removeAllViews();
        for (String mode : viewModel.getSortConfiguration().getSortModes()) {
            Button button = new Button(getContext());
            button.setText(mode);
            button.setOnClickListener(v -> viewModel.setSortMode(mode));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewModel.getSortMode().observe(owner, selected -> {
            for (int i = 0; i < getChildCount(); i++) {
                Button button = (Button) getChildAt(i);
                button.setSelected(button.getText().toString().equals(selected));
            }
        });
    }
}
