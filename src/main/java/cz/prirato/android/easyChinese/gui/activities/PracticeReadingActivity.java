/*
 * Flashcard screen for reading, built on FlashcardActivity with session index 1 and the
 * practice_reading layout. showWord shows the characters of the chosen script, with the measure
 * word appended when one exists. It passes the listener a stroke count as rating and a reading
 * percentage, both chosen by the same traditional flag. The pinyin and English buttons reveal the
 * answer for currentWord, or show the no-words message when it is null.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.dictionary.model.ChineseEntry;

import app.flashcards.ColoredTextAnimationListener;
import app.flashcards.FlashcardActivity;

import util.SqlUtils;
import cz.prirato.android.easyChinese.R;

public class PracticeReadingActivity extends FlashcardActivity {

	@Override
	public final void showWord(ChineseEntry word) {
		// Runs before the null check, so the previous card leaves even when the session is empty.
		animateTextOut();

		if (word == null)
			word = session.nextWord();

		// Stored even when null, so showPinyin and showEnglish take their no-words branch.
		currentWord = word;
		if (currentWord != null) {
			updateCounter();
			String text;
			int rating;
			int prPercent;

			if (traditional) {
				text = currentWord.traditional;
				// The measure word is appended only when present. The builder already holds the
				// text and " (M: ", and concat receives the field and the closing
				// ")".
				if (currentWord.measureWordTraditional != null)
					text = SqlUtils.concat(new StringBuilder().append(text).append(" (M: "),
							currentWord.measureWordTraditional, ")");
				// Traditional uses radicalStrokes as the rating, while simplified below uses
				// totalStrokes.
				rating = currentWord.radicalStrokes;
				prPercent = currentWord.prReadingTraditional;
			} else {
				// When measureWordSimplified is null, the prompt is only the simplified
				// characters.
				text = currentWord.simplified;
				if (currentWord.measureWordSimplified != null)
					text = SqlUtils.concat(new StringBuilder().append(text).append(" (M: "),
							currentWord.measureWordSimplified, ")");
				rating = currentWord.totalStrokes;
				prPercent = currentWord.prReadingSimplified;
			}
			Animation a = AnimationUtils.loadAnimation(this, R.anim.card_slide_out_text_view);
			// The text is shown at the Chinese font size, cast to float, and the last argument is
			// null.
			a.setAnimationListener(new ColoredTextAnimationListener(this, rating, prPercent, (float) fontSizes.chinese,
					text, null));
			topTextView.startAnimation(a);
		} else {
			// no word left -- show a message and check the session state
			Toast.makeText(this, R.string.no_more_words, Toast.LENGTH_SHORT).show();
			// Reached when neither the argument nor the session supplied a word.
			checkSessionState();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Session index 1 with the practice_reading layout.
		this.initSession(1, R.layout.practice_reading, true, savedInstanceState);
	}

	/**
	 * Shows pinyin entry.
	 */
	public void showPinyin(View v) {
		if (currentWord == null)
			showNoWordsDialog();
		else
			showTextAnimated(currentWord.getPinyin(), fontSizes.pinyin);
	}

	/**
	 * Shows english entry.
	 */
	public void showEnglish(View v) {
		if (currentWord == null)
			showNoWordsDialog();
		else
			showTextAnimated(currentWord.definition, fontSizes.english);
	}
}
