package app.core;

import android.view.View;

import de.talnolor.ui.view.DialTakeMeThereItemView;

/** Click listener whose id picks the action on its target; 8: a slot of the dial was tapped. */
public class ItemClickHandler implements View.OnClickListener {
    private final Object target;
    private final int id;

    public ItemClickHandler(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 8 && view instanceof DialTakeMeThereItemView) {
            SmartLocationAdapter.SelectionListener listener = ((SmartLocationAdapter) target).listener;
            if (listener != null) {
                listener.onLocationSelected(((DialTakeMeThereItemView) view).getTakeMeThereItem());
            }
        }
    }
}
