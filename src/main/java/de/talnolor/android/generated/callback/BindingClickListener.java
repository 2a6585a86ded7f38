package de.talnolor.android.generated.callback;

import android.view.View;

/**
 * The click listener of a data-bound view: hands the click, with the source id the binding gave it,
 * back to the binding.
 */
public final class BindingClickListener implements View.OnClickListener {
    final BindingClickCallback mListener;
    final int mSourceId;

    public BindingClickListener(BindingClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface BindingClickCallback {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
