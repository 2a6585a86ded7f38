/*
 * Wraps a single MediaPlayer. play drops any current player and prepares a new one asynchronously,
 * and the listener receives the prepared and completion callbacks.
 */
package com.siemens.sdk.flow.trm.controller;

import android.media.MediaPlayer;

import com.siemens.sdk.flow.trm.listener.AudioPlayListener;

import java.io.IOException;

/** Plays an infotainment's audio (its URL), one at a time. */
public class MediaPlayerController {
    private MediaPlayer player;
    private AudioPlayListener listener;

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        stop();
        // The old player is stopped, then released, before a new one replaces the field.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(listener);
            player.setOnCompletionListener(listener);
            // Nothing here calls start: preparing runs in the background and the prepared callback
            // goes to the listener.
            player.prepareAsync();
        } catch (IOException e) {
            // After a bad data source, no player is left behind.
            release();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) player.stop();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
    }
}
