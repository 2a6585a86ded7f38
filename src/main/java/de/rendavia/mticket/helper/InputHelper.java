/*
 * Static helpers for theme colours and for the soft keyboard of an EditText.
 */
package de.rendavia.mticket.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class InputHelper {
    private InputHelper() {
    }

    /** The colour a theme attribute names (following a colour resource). */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference to a colour resource is followed, so value.data holds
        // the final colour value.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static void hideKeyboard(EditText text) {
        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard call is then skipped.
        if (imm != null) {
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText text) {
        // The field takes focus first, since the input method is shown for the focused view.
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
