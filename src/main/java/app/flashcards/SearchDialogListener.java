/*
 * Handles button clicks in the dictionary storage dialogs of SearchActivity. It passes the
 * installed state (negated), the dictionary list and the download flag unchanged to
 * showDictionaryDialog. Action 0 first checks external storage: if it is not mounted, it goes
 * straight on with the last flag false. Otherwise it asks the user, building two more listeners of
 * this class: action 1 for the SD card answer (flag true) and action 2 for internal storage (flag
 * false).
 */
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
	public final boolean installed;
	public final LinkedList dictionaries;
	public final boolean downloadRequired;

	public SearchDialogListener(final SearchActivity searchActivity, boolean installed, LinkedList dictionaries, boolean downloadRequired, final int action) {
		this.action = action;
		this.searchActivity = searchActivity;
		this.installed = installed;
		this.dictionaries = dictionaries;
		this.downloadRequired = downloadRequired;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any action other than 0 and 1 takes the default branch, where the storage flag is false.
		switch (action) {
		case 0:
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				searchActivity.showDictionaryDialog(!installed, dictionaries, downloadRequired, false);
			else {
				// Ask the user before continuing; the answer decides the last flag
				AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity);
				// The new listeners copy this one's state and differ only in action, so the answer
				// alone decides the final flag.
				final SearchDialogListener sdCardListener = new SearchDialogListener(searchActivity, installed, dictionaries, downloadRequired, 1);
				final SearchDialogListener internalListener = new SearchDialogListener(searchActivity, installed, dictionaries, downloadRequired, 2);
				builder.setMessage(searchActivity.getString(R.string.store_dictionaries_on_sd_question)).setCancelable(false).setPositiveButton(searchActivity.getString(R.string.storage_sd_card), sdCardListener).setNegativeButton(searchActivity.getString(R.string.storage_internal), internalListener);
				builder.create().show();
			}
			break;
		case 1:
			searchActivity.showDictionaryDialog(!installed, dictionaries, downloadRequired, true);
			break;
		default:
			searchActivity.showDictionaryDialog(!installed, dictionaries, downloadRequired, false);
			break;
		}
	}
}
