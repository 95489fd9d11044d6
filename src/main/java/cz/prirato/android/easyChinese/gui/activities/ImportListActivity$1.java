package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;

/**
 * Closes the activity once the "no file found" message is acknowledged.
 */
final class ImportListActivity$1 implements DialogInterface.OnClickListener {
	ImportListActivity$1(ImportListActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
	
	final ImportListActivity activity;
}
