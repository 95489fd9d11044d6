/*
 * Speaks one fixed text through the owning fragment's shared TextToSpeech engine when clicked.
 */
package app.dictionary.ui;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

import java.util.Locale;

public final class SpeakClickListener implements View.OnClickListener {
    public final String text;
    public final Context context;
    public final Locale locale;
    public final WordDetailFragment owner;

    public SpeakClickListener(WordDetailFragment owner, Locale locale, Context context, String text) {
        this.owner = owner;
        this.locale = locale;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        // The language is set on every click because buttons with different locales share one
        // engine.
        int result = this.owner.tts.setLanguage(this.locale);
        // Any other result, such as available with or without the country, goes on to speak;
        // QUEUE_FLUSH drops whatever is being spoken now.
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            this.owner.tts.speak(this.text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            Toast.makeText(context, R.string.tts_language_not_available, Toast.LENGTH_LONG).show();
        }
    }
}
