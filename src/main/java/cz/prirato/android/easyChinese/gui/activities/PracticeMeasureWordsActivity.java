/*
 * Flashcard screen for measure words, built on FlashcardActivity with session index 0 and the
 * practice_measure_words layout. showWord takes the given word or the session's next one and
 * stores it in currentWord. It then starts a slide-out animation whose listener gets a rating, a
 * percentage, the characters with pinyin, and the last character index. The two button handlers
 * reveal the measure word or the definition of currentWord, and both fall back to a message when
 * there is no word.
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
import cz.prirato.android.easyChinese.R;

public class PracticeMeasureWordsActivity extends FlashcardActivity {

	@Override
	public final void showWord(ChineseEntry word) {
		// The old text animates out before the null check, so it leaves even when no word follows.
		animateTextOut();

		if (word == null)
			word = session.nextWord();

		// currentWord is stored even when null, so the button handlers' null checks route to
		// showNoWordsDialog.
		currentWord = word;
		if (currentWord != null) {
			updateCounter();
			int rating;
			int prPercent;

			// traditional chooses which fields supply rating and prPercent; the text below follows
			// the same flag.
			if (traditional) {
				rating = currentWord.hskLevel;
				prPercent = currentWord.prMeasureWordsTraditional;
			} else {
				rating = currentWord.pageNumber;
				prPercent = currentWord.prMeasureWordsSimplified;
			}

			String text;
			if (traditional)
				text = currentWord.traditional;
			else
				text = currentWord.simplified;

			String pinyin = currentWord.getPinyin();

			Animation a = AnimationUtils.loadAnimation(this, R.anim.card_slide_out_text_view);
			// For example, text "杯子" with pinyin "bēizi" gives the label "杯子 (bēizi)" and a last
			// argument of 1. Unlike the other practice screens, the font size passed is null.
			a.setAnimationListener(new ColoredTextAnimationListener(this, rating, prPercent, null, text + " (" + pinyin
					+ ")", text.length() - 1));
			topTextView.startAnimation(a);
		} else {
			// no word left -- show a message and check the session state
			Toast.makeText(this, R.string.no_more_words, Toast.LENGTH_SHORT).show();
			checkSessionState();
		}

	}

	@Override
	public final void showNoWordsDialog() {
		Toast.makeText(this, R.string.no_measure_words, Toast.LENGTH_LONG).show();
		// The toast is shown first, and then finish closes this screen.
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSession(0, R.layout.practice_measure_words, false, savedInstanceState);
	}

	/**
	 * Shows the measure word.
	 */
	public void showMeasureWord(View v) {
		// With no current word, the button shows the no-words message instead.
		if (currentWord == null)
			showNoWordsDialog();
		else
			showTextAnimated(traditional ? currentWord.measureWordTraditional : currentWord.measureWordSimplified, fontSizes.chinese);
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
