/*
 * Runnable bound to a connection request screen, where mode 0 asks the presenter to update. Any
 * other value shows the my-train-departure menu action only when SerializationHelper.instance is
 * set.
 */
package app.core;

import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

public final class ConnectionRequestRunnable implements Runnable {
    public final int mode;
    public final ConnectionRequestScreen screen;

    public ConnectionRequestRunnable(ConnectionRequestScreen connectionRequestScreen, int i) {
        this.mode = i;
        this.screen = connectionRequestScreen;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.screen.presenter.update();
                return;
            default:
                MenuAction menuAction = this.screen.myTrainDepartureAction;
                // When the action has not been created, the run does nothing.
                if (menuAction != null) {
                    menuAction.setVisible(SerializationHelper.instance != null);
                    return;
                }
                return;
        }
    }
}
