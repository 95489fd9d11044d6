/*
 * Answers the two buttons of the data download dialogs: it flags or dismisses on the task, closes
 * the clicked dialog, then calls back the task's listener.
 */
package app.flashcards;

import android.content.DialogInterface;

/**
 * Kind 0 is Cancel on the download progress dialog, kind 1 OK on the download error dialog. Either
 * way the task is let go; after an update the installed dictionaries stay usable, so search goes on.
 */
public final class ProgressCancelListener implements DialogInterface.OnClickListener {

	public final DataDownloadTask task;
	public final int kind;

	public ProgressCancelListener(DataDownloadTask task, int kind) {
		this.task = task;
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The download and unzip loops stop when they see errorShown; after an error the progress
		// dialog, where there is one, goes with the error dialog.
		if (kind == 0) task.errorShown = true;
		else if (task.progressDialog != null) task.progressDialog.dismiss();
		dialog.dismiss();
		task.listener.onDecline();
		// Mode 1 gets both callbacks, onDecline first and then onAccept.
		if (task.mode == 1) task.listener.onAccept();
	}
}
