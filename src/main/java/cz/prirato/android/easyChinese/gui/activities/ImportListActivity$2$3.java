package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;

import app.util.AppUtils;
import app.database.WordDatabase;
import app.dictionary.model.VersionInfo;

/**
 * "Select category" button. The database is closed before the choice dialog opens, and the chosen
 * category's id becomes the task's category parameter.
 */
final class ImportListActivity$2$3 implements DialogInterface.OnClickListener {
	ImportListActivity$2$3(ImportListActivity$2 parent) {
		this.parent = parent;
	}

	public final void onClick(final DialogInterface dialog, final int id)
	{
		WordDatabase db = new WordDatabase(parent.activity);
		db.openDatabase();
	
		VersionInfo[] w = db.getCategories(false);
		db.closeResources();
	
		AppUtils.showSelectDialog(parent.activity, w,
			new ImportListActivity$4(parent.activity, parent.activity.importTask, w));
	}

	final ImportListActivity$2 parent;
}
