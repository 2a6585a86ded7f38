/*
 * A Runnable posted for a CurrentPositionResolver. Kind 0 opens the waiting dialog, and any other
 * kind opens the location-service error dialog. Both check resolved when they run, so a position
 * found in the meantime makes the task do nothing.
 */
package app.core;

import android.app.ProgressDialog;

import de.talnolor.common.R;
import de.talnolor.utils.CurrentPositionResolver;

public final class PositionResolverTask implements Runnable {
    public final int kind;
    public final CurrentPositionResolver resolver;

    public PositionResolverTask(CurrentPositionResolver resolver, int kind) {
        this.kind = kind;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CurrentPositionResolver currentPositionResolver = this.resolver;
                // Progress appears only when enabled. reset runs before a new ProgressDialog
                // replaces any earlier reference. Cancelling by back press or an outside touch
                // goes to the CancelListener built for this resolver.
                if (!currentPositionResolver.resolved && currentPositionResolver.progressEnabled) {
                    currentPositionResolver.reset();
                    currentPositionResolver.progressDialog = new ProgressDialog(currentPositionResolver.context);
                    currentPositionResolver.progressDialog.setIndeterminate(true);
                    currentPositionResolver.progressDialog.setTitle(R.string.haf_gps_wait_title);
                    currentPositionResolver.progressDialog.setMessage(currentPositionResolver.context.getText(R.string.haf_gps_wait_message));
                    currentPositionResolver.progressDialog.setCancelable(true);
                    currentPositionResolver.progressDialog.setCanceledOnTouchOutside(true);
                    currentPositionResolver.progressDialog.setOnCancelListener(new CancelListener(currentPositionResolver, 4));
                    currentPositionResolver.progressDialog.show();
                    return;
                }
                return;
            default:
                CurrentPositionResolver errorResolver = this.resolver;
                // Either a service error or a position error is enough; the dialog is built with
                // the resolver's context.
                if (!errorResolver.resolved && (errorResolver.serviceError || errorResolver.positionError)) {
                    LocationServiceDialogs.instance.showLocationServiceErrorDialog(errorResolver.context);
                    return;
                }
                return;
        }
    }
}
