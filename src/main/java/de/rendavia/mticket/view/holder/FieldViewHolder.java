/*
 * Keeps a field's root view and finds views inside it; label, error and info text are ignored
 * here, so a holder with views for them overrides these.
 */
package de.rendavia.mticket.view.holder;

import android.view.View;
import android.view.ViewGroup;

/** The views of one form field. */
public class FieldViewHolder {
    private final ViewGroup view;

    public FieldViewHolder(ViewGroup view) {
        this.view = view;
    }

    public ViewGroup getView() {
        return view;
    }

    public void setLabel(String label) {
    }

    public void setError(String error) {
    }

    public void setInfoText(CharSequence text) {
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
