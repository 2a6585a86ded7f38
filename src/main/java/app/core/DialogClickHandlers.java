package app.core;

import android.content.DialogInterface;

/**
 * Button handlers of simple dialogs, by kind. Kinds 0 and 6: the OK button of an information
 * dialog, which closes it.
 */
public final class DialogClickHandlers implements DialogInterface.OnClickListener {

    private final int kind;

    public DialogClickHandlers(int kind) {
        if (kind != 6 && kind != 0) {
            throw new IllegalArgumentException("Unknown dialog button kind " + kind);
        }
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 6 || kind == 0) {
            dialog.dismiss();
        }
    }
}
