/*
 * When the speech engine starts successfully, marks the fragment ready and enables each speak
 * button created so far; on failure they all stay disabled.
 */
package app.dictionary.ui;

import android.speech.tts.TextToSpeech;
import android.widget.ImageButton;

import java.util.Iterator;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final WordDetailFragment owner;

    public TtsInitListener(WordDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            this.owner.ttsReady = true;

            ImageButton button;
            // The update clause runs after each body, so every button fetched by next() gets
            // enabled.
            for (Iterator<ImageButton> iter = this.owner.speakButtons.iterator(); iter.hasNext(); button.setEnabled(true)) {
                button = iter.next();
            }

        }

    }
}
