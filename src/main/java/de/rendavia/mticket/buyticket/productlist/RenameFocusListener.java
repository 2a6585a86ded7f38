/*
 * When the rename field gains focus, sets the dialog window's soft input mode so the keyboard
 * stays visible. Losing focus changes nothing.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class RenameFocusListener implements View.OnFocusChangeListener {

    private final FavoriteListFragment fragment;
    private final Dialog dialog;

    RenameFocusListener(FavoriteListFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
