package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.core.ClickDispatcher;
import app.core.ConnectionOverviewViewModel;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;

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
        SortModeAdapter sortModeAdapter = new SortModeAdapter(type -> viewModel.setSortMode(type.getName()));
        for (String mode : viewModel.getSortConfiguration().getSortModes()) {
            Button button = new Button(getContext());
            button.setText(mode);
            button.setOnClickListener(new ClickDispatcher(15, sortModeAdapter.new ViewHolder(),
                    new ConnectionSortMode(new ConnectionSortMode.Type(mode))));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewModel.getSortMode().observe(owner, selected -> {
            for (int i = 0; i < getChildCount(); i++) {
                Button button = (Button) getChildAt(i);
                button.setSelected(button.getText().toString().equals(selected));
            }
        });
    }

    // ClickDispatcher: a sort button's tap runs ClickDispatcher's sort-mode branch, which sets and tracks the mode.
    /** Takes the sort mode the user chose. */
    public interface SortController {
        void setSortType(ConnectionSortMode.Type type);
    }

    /** The sort modes offered as buttons; a chosen one goes to the sort controller. */
    public static class SortModeAdapter {
        private final SortController sortController;

        public SortModeAdapter(SortController sortController) {
            this.sortController = sortController;
        }

        public SortController getSortController() {
            return sortController;
        }

        /** One sort mode's button. */
        public class ViewHolder {
            public SortModeAdapter getAdapter() {
                return SortModeAdapter.this;
            }
        }
    }
}
