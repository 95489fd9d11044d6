package search;

import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Back or a touch outside the dictionary list: the same as its Cancel button.
 */
public final class CancelDismissListener implements DialogInterface.OnCancelListener {

	public final SearchActivity activity;
	public final boolean skippable;

	public CancelDismissListener(SearchActivity activity, boolean skippable) {
		this.activity = activity;
		this.skippable = skippable;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		new DismissListener(activity, skippable).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
