package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.dictionary.model.VersionInfo;

final class ImportListActivity$4 implements DialogInterface.OnClickListener {
	ImportListActivity$4(ImportListActivity parent, AsyncTask importTask,
			VersionInfo[] w) {
		this.activity = parent;
		this.task = importTask;
		this.words = w;
	}

	public final void onClick(final DialogInterface dialog,
		final int which)
	{
		dialog.dismiss();
		// which indexes words directly, so the choice dialog must list the categories in this
		// array's order.
		this.task.execute(new Integer[] {Integer.valueOf(words[which].version), Integer.valueOf(0)});
	}

	final ImportListActivity activity;
	private final AsyncTask task;
	private final VersionInfo[] words;
}
