package app.flashcards;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cz.prirato.android.easyChinese.R;

/**
 * Runs when the text slides out. It sets the colour and the new text, then starts the slide-in
 * animation.
 */
public final class ColoredTextAnimationListener implements Animation.AnimationListener {

	public final FlashcardActivity activity;
	public final int badPoints, practices;
	public final Float textSize;
	public final String text;
	public final Integer spanPosition;
	
	public ColoredTextAnimationListener(FlashcardActivity activity, int badPoints, int practices, Float textSize, String text, Integer spanPosition) {
		this.activity = activity;
		this.badPoints = badPoints;
		this.practices = practices;
		this.textSize = textSize;
		this.text = text;
		this.spanPosition = spanPosition;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		FlashcardActivity activity = this.activity;
		// A positive badPoints turns the text red. Otherwise it turns yellow below scoring.minPractices,
		// and in all other cases defaultTextColors is used, with the colour left unchanged when
		// that is null.
		if (badPoints > 0) {
			activity.topTextView.setTextColor(Color.RED);
		}
		else {
			if (practices < activity.scoring.minPractices) {
				activity.topTextView.setTextColor(Color.YELLOW);	
			}
			else {
				ColorStateList defaultTextColors = activity.defaultTextColors;
				if (defaultTextColors != null) {
					activity.topTextView.setTextColor(defaultTextColors);
				}
			}
		}
		if (textSize == null) {
			// With no textSize, the text is split after spanPosition. Characters up to and
			// including it use the Chinese size, and the rest the pinyin size, both in dip. With length 10
			// and spanPosition 3, indexes 0 to 3 are main and 4 to 9 are detail. spanPosition must
			// be non-null and below text.length().
			SpannableString s = new SpannableString(text);
			s.setSpan(new AbsoluteSizeSpan(activity.fontSizes.chinese, true), 0, (int)(spanPosition+ 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new AbsoluteSizeSpan(activity.fontSizes.pinyin, true), spanPosition + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.topTextView.setText(s);
		}
		else {
			activity.topTextView.setText(text);
			// The unboxed size is applied in sp.
			activity.topTextView.setTextSize(textSize);
		}
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.card_slide_in_text_view);
		activity.topTextView.startAnimation(a);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}


}
