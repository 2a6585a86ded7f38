package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.utils.AppUtils;

/**
 * A screen that talks to the push service: a cancelable loading dialog stands while a request is
 * prepared, and a progress dialog while a subscription is deleted. Both are null while not shown.
 */
public class BasePushFragment extends TalnolorDialogFragment {
    public AlertDialog loadingDialog;
    public ProgressDialog progressDialog;

    /** Replaces the loading dialog with a new cancelable one on the UI thread (DeferredAction2 kind 15). */
    public void showLoading(@Nullable DialogInterface.OnCancelListener cancelListener) {
        AppUtils.runOnUiThread(new DeferredAction2(15, this, cancelListener));
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }
}
