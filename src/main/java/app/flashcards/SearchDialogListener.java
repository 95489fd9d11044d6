package app.flashcards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.LinkedList;

public final class SearchDialogListener implements DialogInterface.OnClickListener {
	public final int action;
	public final SearchActivity searchActivity;
	public final boolean shuffle;
	public final LinkedList results;
	public final boolean showAll;

	/**
	 * The extra fields are copied so the follow-up listeners can repeat the same call. Only the
	 * last argument differs.
	 */
	public SearchDialogListener(final SearchActivity searchActivity, boolean shouldShuffle, LinkedList results, boolean cumulative, final int action) {
		this.action = action;
		this.searchActivity = searchActivity;
		shuffle = shouldShuffle;
		this.results = results;
		showAll = cumulative;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action) {
		case 0:
			// With external storage not mounted, the question is skipped and the last flag is
			// false.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				searchActivity.showDictionaryDialog(!shuffle, results, showAll, false);
			else {
				// Ask the user before continuing; the answer decides the last flag
				AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
				// Positive answer uses action 1, making the last flag true. Negative uses action
				// 2, which falls to the default case with false.
				final SearchDialogListener searchListener = new SearchDialogListener(searchActivity, shuffle, results, showAll, 1);
				final SearchDialogListener filterListener = new SearchDialogListener(searchActivity, shuffle, results, showAll, 2);
				builder.setMessage(searchActivity.getString(R.string.store_dictionaries_on_sd_question)).setCancelable(false).setPositiveButton(searchActivity.getString(R.string.storage_sd_card), searchListener).setNegativeButton(searchActivity.getString(R.string.storage_internal), filterListener);
				AlertDialog dialog2 = builder.create();
				dialog2.show();
			}
			break;
		case 1:
			searchActivity.showDictionaryDialog(!shuffle, results, showAll, true);
			break;
		// Any action other than 0 or 1 passes false as the last flag.
		default:
			searchActivity.showDictionaryDialog(!shuffle, results, showAll, false);
			break;
		}
	}
}
