package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import app.core.MenuAction;

/** A menu action that runs a runnable. */
public class SimpleMenuAction extends MenuAction {
    private final Runnable runnable;

    public SimpleMenuAction(@NonNull Runnable runnable, int id) {
        super(id);
        this.runnable = runnable;
    }

    /** Whether the action shows in the app bar when there is room, rather than in the overflow menu. */
    public SimpleMenuAction setShowAsActionIfRoom(boolean ifRoom) {
        setShowAsAction(ifRoom);
        return this;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
