/*
 * Handles a row's media click: it stops any speech and audio already running, then plays the
 * infotainment's audio reference or, when there is none, has its title and text read out.
 */
package com.siemens.sdk.flow.trm.listener;

import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;

/** A row's play button: the infotainment's audio when it has one, else its text read out. */
public class InfotainmentMediaClickListener {
    private final TtsController tts;
    private final MediaPlayerController player;

    public InfotainmentMediaClickListener(TtsController tts, MediaPlayerController player) {
        this.tts = tts;
        this.player = player;
    }

    public void onMediaClick(Infotainment infotainment) {
        // Both outputs are stopped first, so a click never leaves audio and speech running
        // together or stacks a second playback on the first.
        tts.stop();
        player.stop();
        if (infotainment.getAudioRef() != null && !infotainment.getAudioRef().isEmpty()) {
            player.play(infotainment.getAudioRef());
        } else {
            // With no text, the read-out is the title followed by ". ". The group reference is
            // passed to speak as its second argument, as a string.
            tts.speak(infotainment.getTitle() + ". " + (infotainment.getText() != null ? infotainment.getText() : ""),
                    String.valueOf(infotainment.getGroupRef()));
        }
    }
}
