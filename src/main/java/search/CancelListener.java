package search;

import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Back on the "download dictionaries?" question: like No, it opens the drawer, whose first entry
 * offers the download again.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

	public final SearchActivity activity;

	public CancelListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.openDrawer();
	}
}
