package search;

import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Cancel on the dictionary list. skippable is true when the download is required (nothing usable
 * is installed), so search starts only when it is false.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

	public final SearchActivity activity;
	public final boolean skippable;

	public DismissListener(SearchActivity activity, boolean skippable) {
		this.activity = activity;
		this.skippable = skippable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!skippable) activity.onAccept();
	}
}
