package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;

import java.io.File;

/**
 * Deletes the file chosen from the context menu after the user confirms.
 */
final class ImportListActivity$5 implements DialogInterface.OnClickListener {
	final ImportListActivity activity;
	private final AdapterView.AdapterContextMenuInfo info;

	ImportListActivity$5(ImportListActivity parent, AdapterView.AdapterContextMenuInfo info1) {
		this.activity = parent;
		this.info = info1;
	}

	public final void onClick(DialogInterface dialog, int which) {

		File directory = new File(Environment
				.getExternalStorageDirectory(),
				"Wheebee Chinese");

		File file = new File(directory, (String) activity.fileNames
				.get(info.position));
		if (file.delete()) {
			Toast.makeText(
					activity,
					activity.getString(R.string.file_deleted),
					Toast.LENGTH_SHORT).show();

			// The list is rebuilt so positions match fileNames again. If the folder is now empty,
			// the no-file message closes the activity.
			ImportListActivity.refreshList(activity, directory);
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.file_delete_error),
					Toast.LENGTH_LONG).show();
		}
	}
}
