/*
 * createListDialog shows each item's title in list order, so the index Android passes on a click
 * maps back to the same item, whose onClick then runs. The builder is returned, so the caller can
 * add more to it and show it.
 */
package de.rendavia.mticket.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** A dialog listing actions; each action runs when chosen. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * A subclass supplies onClick, which receives the dialog and the chosen index.
     */
    public abstract static class DialogItem implements DialogInterface.OnClickListener {
        private final CharSequence title;

        public DialogItem(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static AlertDialog.Builder createListDialog(Context context, final List<DialogItem> items) {
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        // which is the position in titles, the same position as in items.
        return new AlertDialog.Builder(context).setItems(titles, (dialog, which) -> items.get(which).onClick(dialog, which));
    }
}
