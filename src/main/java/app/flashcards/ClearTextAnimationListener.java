/*
 * Empties the activity's bottom text view when the animation it listens to ends, and does nothing
 * on start or repeat.
 */
package app.flashcards;

import android.view.animation.Animation;

public final class ClearTextAnimationListener implements Animation.AnimationListener {

	public final FlashcardActivity activity;
	
	public ClearTextAnimationListener(final FlashcardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.bottomTextView.setText("");
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
