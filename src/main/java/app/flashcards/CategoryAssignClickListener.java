/*
 * Applies the categories ticked in the category dialog to the current flashcard session when the
 * dialog button is pressed. If no category is ticked it shows a warning, closes the dialog and
 * reopens it with the same clearFirst value. Otherwise it may reset the practiced state, then
 * stores the categories and rebuilds the session filters. It then flags those categories in the
 * database, shifts the matching words' when_practice values down, and restarts the card display.
 */
package app.flashcards;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.Category;

public final class CategoryAssignClickListener implements DialogInterface.OnClickListener {

	public final FlashcardActivity activity;
	public final Category[] categories;
	/**
	 * When true, the session's practiced state is reset before the new categories take effect.
	 */
	public final boolean clearFirst;

	public CategoryAssignClickListener(final FlashcardActivity activity, Category[] categories, boolean clearFirst) {
		this.activity = activity;
		this.categories = categories;
		this.clearFirst = clearFirst;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FlashcardActivity activity = this.activity;
		Category[] cs = this.categories;
		//abych vedel, jestli zustala alespon jedna zaskrtnuta
		boolean atLeastOneInstalled = false;
		for (int i = 0, n = cs.length; i < n; i++) {
			if (cs[i].picked) {
				atLeastOneInstalled = true;
				break;
			}
		}
		if (!atLeastOneInstalled) {
			//upozorni uzivatele, ze musi nejakou vybrat
			Toast toast = Toast.makeText(activity, R.string.select_one_category, Toast.LENGTH_LONG);
			toast.show();
			dialog.dismiss();
			boolean clearMode = clearFirst;
			activity.showCategoryDialog(clearMode);
			return;
		}
		if (clearFirst) {
			activity.session.resetPracticed();
		}
		activity.session.categories = cs;
		// The category update and the word queries below read categoryIdFilter and whereClause, so
		// they run only after buildFilters has seen the new categories.
		activity.session.buildFilters();
		//nastav tim kategoriim priznak, ze uz se takhle meli uzivane
		ContentValues values = new ContentValues();
		values.put(activity.session.sessionColumn, Integer.valueOf(1));
		activity.session.database.update("categories", values, activity.session.categoryIdFilter, null);
		//nastav vsem kartickam to nejkratsi when_practice column, aby sel ihned vybrat
		Cursor c = null;	
		// Example: matching words with values 5, 8 and 12 give min 5, and the UPDATE turns them
		// into 0, 3 and 7, keeping their order. When min stays 0 the update is skipped, because it
		// would change nothing.
		int min = 0;
		try {
			String sql = "SELECT MIN(" + activity.session.whenPracticeColumn + ") FROM words WHERE " + activity.session.whereClause;
			c = activity.session.database.rawQuery(sql, null);
			if (c.moveToFirst()) {
				min = c.getInt(0);
			}
			
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		if (min != 0) {
			String sql = "UPDATE words SET " + activity.session.whenPracticeColumn + " = " + activity.session.whenPracticeColumn + "-" + min + " WHERE " + activity.session.whereClause;
			activity.session.database.execSQL(sql);
		}
		activity.totalWords = activity.session.countRemaining();
		activity.sessionCorrect = 0;
		activity.showWord(null);
	}
}
