/*
 * Redraws the campaigns list whenever a text-to-speech read-out finishes, whether it ended
 * normally or with an error. Nothing is done when a read-out starts.
 */
package com.siemens.sdk.flow.trm.listener;

import android.speech.tts.UtteranceProgressListener;

import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.TtsController;

/** When a read-out ends, the campaigns list is redrawn. */
public class TtsListener extends UtteranceProgressListener {
    private final CampaignsActivity activity;
    private final CampaignsAdapter adapter;

    public TtsListener(CampaignsActivity activity, CampaignsAdapter adapter, TtsController controller) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        // Progress callbacks arrive on a synthesis thread rather than the main thread, so the
        // adapter change is posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(String utteranceId) {
        // An error ends the read-out too, so the list is redrawn the same way as on a normal end.
        onDone(utteranceId);
    }
}
