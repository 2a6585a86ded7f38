package app.core;

import android.view.View;

/** Click listener whose id picks the action on its target; 12: the dial's centre was tapped. */
public class ViewClickHandler implements View.OnClickListener {
    private final Object target;
    private final int id;

    public ViewClickHandler(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 12) {
            SmartLocationAdapter.SelectionListener listener = ((SmartLocationAdapter) target).listener;
            if (listener != null) {
                listener.onCenterSelected();
            }
        }
    }
}
