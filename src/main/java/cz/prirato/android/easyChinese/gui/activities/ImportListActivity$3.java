package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import app.util.AppUtils;
import app.database.WordDatabase;

/**
 * Creates a category from the typed name and starts the import into it.
 */
final class ImportListActivity$3 implements DialogInterface.OnClickListener {
	ImportListActivity$3(ImportListActivity parent, EditText input,
			AsyncTask importTask) {
		this.activity = parent;
		this.input = input;
		this.task = importTask;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// An empty name only shows a warning. The task is not started, but the dialog still
		// closes.
		if(input.getText().toString().equals("")) {
			AppUtils.showEmptyNameError(activity);
		} else {
			WordDatabase wd = new WordDatabase(activity);
			wd.openDatabase();
			long id = wd.insertCategory(input.getText().toString());
			wd.closeResources();
			// The long id from insertCategory is narrowed to int for the task parameter.
			task.execute(new Integer[] {Integer.valueOf((int)id), Integer.valueOf(0)});
		}
		
		dialog.dismiss();		
	}
	
	final ImportListActivity activity;
	private final EditText input;
	private final AsyncTask task;
}
