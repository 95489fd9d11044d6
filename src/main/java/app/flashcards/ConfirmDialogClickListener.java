/*
 * Carries out the action picked by the integer given at construction when a FlashcardActivity
 * confirmation dialog is accepted. Codes 0 and 3 close the activity, 1 deletes the current word,
 * and 2 switches to ImportExportActivity. Code 4 reopens the category dialog in clear mode, and
 * any other code reloads progress counts and shows the next card.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;

import app.database.WordDatabase;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	
	public final int action;
	public final FlashcardActivity activity;
	
	public ConfirmDialogClickListener(FlashcardActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch (action) {
			case 0: {
				this.activity.finish();
				return;
			}
			case 1: {
				FlashcardActivity activity = this.activity;
				// delete returns the number of removed rows, and _id is the primary key of words.
				// So 1 means the word was removed and any other count means it was not.
				int deleted = activity.session.database.delete("words",
						"_id=?",
						new String[] { Integer.toString(activity.currentWord.entryId) });
				if (deleted == 1) {
					Toast toast = Toast.makeText(activity, activity.getString(R.string.word_was_deleted), Toast.LENGTH_SHORT);
					toast.show();
				}
				else {
					Toast toast = Toast.makeText(activity, activity.getString(R.string.word_was_not_deleted), Toast.LENGTH_SHORT);
					toast.show();
				}
				// The session's non-null cursors are closed before showWord(null) picks the next
				// card.
				WordDatabase session = activity.session;
				Cursor primaryCursor = session.primaryCursor;
				if (primaryCursor != null) {
					primaryCursor.close();
				}
				Cursor newWordsCursor = session.newWordsCursor;
				if (newWordsCursor != null) {
					newWordsCursor.close();
				}
				Cursor badWordsCursor = session.badWordsCursor;
				if (badWordsCursor != null) {
					badWordsCursor.close();
				}
				activity.showWord(null);
				dialog.cancel();
				return;
			}
			
			case 2: {
				FlashcardActivity activity = this.activity;
				activity.finish();
				dialog.cancel();
				Intent intent = new Intent(activity, ImportExportActivity.class);
				activity.finish();
				activity.startActivity(intent);
				return;
			}
			case 3: {
				this.activity.finish();
				dialog.cancel();
				return;
			}
			case 4: {
				// true is the clearFirst flag, so confirming that dialog resets the session's
				// practiced state before the categories are applied.
				this.activity.showCategoryDialog(true);
				return;
			}
			default: {
				FlashcardActivity activity = this.activity;
				activity.loadProgressCounts();
				activity.showWord(null);
				return;
			}
		}
	}
}
