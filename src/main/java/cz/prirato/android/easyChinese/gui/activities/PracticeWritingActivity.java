/*
 * Flashcard screen for writing, built on FlashcardActivity with session index 2 and the
 * practice_writing layout. showWord prompts with the English definition and passes the listener a
 * rating and a writing percentage that depend on the traditional flag. The pinyin and Chinese
 * buttons reveal the answer for currentWord, or show the no-words message when it is null.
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

public class PracticeWritingActivity extends FlashcardActivity {

	@Override
	public final void showWord(ChineseEntry word) {
		// Runs before the next word is fetched, so the old card slides out in every case.
		animateTextOut();

		if (word == null)
			word = session.nextWord();

		// Stored even when null, which sends both buttons to showNoWordsDialog.
		currentWord = word;
		if (currentWord != null) {
			updateCounter();
			int rating;
			int prPercent;

			if (traditional) {
				// Traditional rates by frequency and writing percentage; simplified rates by
				// grade.
				rating = currentWord.frequency;
				prPercent = currentWord.prWritingTraditional;
			} else {
				rating = currentWord.grade;
				prPercent = currentWord.prWritingSimplified;
			}

			Animation a = AnimationUtils.loadAnimation(this, R.anim.card_slide_out_text_view);
			// The prompt is the definition, so the English font size is used, with null as the
			// last argument.
			a.setAnimationListener(new ColoredTextAnimationListener(this, rating, prPercent, (float) fontSizes.english,
					currentWord.definition, null));
			topTextView.startAnimation(a);
		} else {
			// no word left -- show a message and check the session state
			Toast.makeText(this, R.string.no_more_words, Toast.LENGTH_SHORT).show();
			checkSessionState();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initSession(2, R.layout.practice_writing, true, savedInstanceState);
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
	 * Shows chinese entry.
	 */
	public void showChinese(View v) {
		if (currentWord == null)
			showNoWordsDialog();
		else {
			String text, measureWord;
			if (traditional) {
				text = currentWord.traditional;
				measureWord = currentWord.measureWordTraditional;
			} else {
				text = currentWord.simplified;
				measureWord = currentWord.measureWordSimplified;
			}
			// For example, "学生" with measure word "个" becomes "学生 (M: 个)"; with a null measure
			// word the characters are shown alone.
			if (measureWord != null)
				text = text + " (M: " + measureWord + ")";
			showTextAnimated(text, fontSizes.chinese);
		}
	}
}
