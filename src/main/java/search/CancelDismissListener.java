/*
 * Turns a dialog cancel into a DismissListener click with BUTTON_NEGATIVE. The dialog therefore
 * closes, and search starts only when downloadRequired is false, exactly as with the Cancel
 * button.
 */
package search;

import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Back or a touch outside the dictionary list: the same as its Cancel button.
 */
public final class CancelDismissListener implements DialogInterface.OnCancelListener {

	public final SearchActivity activity;
	public final boolean downloadRequired;

	public CancelDismissListener(SearchActivity activity, boolean downloadRequired) {
		this.activity = activity;
		this.downloadRequired = downloadRequired;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		new DismissListener(activity, downloadRequired).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
