/*
 * Creates the TextToSpeech engine lazily on the first speak and replays that request once the
 * engine reports success. stop shuts the engine down and clears the field, so the next speak
 * builds a fresh engine.
 */
package com.siemens.sdk.flow.trm.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.siemens.sdk.flow.trm.listener.TtsListener;

/** Reads infotainment texts out with the device's text-to-speech engine, one at a time. */
public class TtsController {
    private final Context context;
    private TextToSpeech tts;
    private TtsListener listener;

    public TtsController(Context context) {
        // Holds the application context, so the engine does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setListener(TtsListener listener) {
        this.listener = listener;
        if (tts != null) tts.setOnUtteranceProgressListener(listener);
    }

    public void speak(final String text, final String id) {
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The tts != null check drops the request if stop ran before the engine
                    // finished starting.
                    if (status == TextToSpeech.SUCCESS && tts != null) speak(text, id);
                }
            });
            // The listener is set here because setListener may have run while there was no engine
            // yet.
            if (listener != null) tts.setOnUtteranceProgressListener(listener);
            return;
        }
        // QUEUE_FLUSH replaces anything being spoken, and id tags the utterance for the progress
        // listener.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
