/*
 * Closes the dictionary list and then calls activity.onAccept only if downloadRequired is false.
 * When a download is still required nothing else happens, so search stays off.
 */
package search;

import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Cancel on the dictionary list. downloadRequired is true when nothing usable is installed, so
 * search starts only when it is false.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

	public final SearchActivity activity;
	public final boolean downloadRequired;

	public DismissListener(SearchActivity activity, boolean downloadRequired) {
		this.activity = activity;
		this.downloadRequired = downloadRequired;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismissing first means the list is already gone before onAccept runs.
		dialog.dismiss();
		if (!downloadRequired) activity.onAccept();
	}
}
