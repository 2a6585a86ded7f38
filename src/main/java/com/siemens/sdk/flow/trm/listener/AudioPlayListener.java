/*
 * Drives one MediaPlayer's audio for the campaigns list. The player calls onPrepared once loading
 * has finished and calls onCompletion when playback reaches its end.
 */
package com.siemens.sdk.flow.trm.listener;

import android.media.MediaPlayer;

import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsAdapter;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;

/** Starts the audio once it is ready; when it ends, the player goes and the list is redrawn. */
public class AudioPlayListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final CampaignsActivity activity;
    private final CampaignsAdapter adapter;
    private final MediaPlayerController controller;

    public AudioPlayListener(CampaignsActivity activity, CampaignsAdapter adapter, MediaPlayerController controller) {
        this.activity = activity;
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The player is released through the controller first, and only then does the adapter
        // redraw every row, so each row reads its play state after playback is over.
        controller.release();
        adapter.notifyDataSetChanged();
    }
}
