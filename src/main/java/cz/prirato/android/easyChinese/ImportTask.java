/*
 * Ties an AsyncTask to a progress dialog that can be rebuilt. doInBackground hands its parameters
 * to runImport, and each reportProgress raises the shown count by one. attach and detach move the
 * dialog from one activity instance to the next. isStopRequested reports the flag that the Cancel
 * button sets, and markFinished stops attach from showing the dialog again. The flags shared with
 * the background thread are read and written under the task's monitor.
 */
package cz.prirato.android.easyChinese;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import task.CancellationToken;

/**
 * An import that runs in the background under a progress dialog. The dialog's Cancel button asks
 * the import to stop; the dialog moves to the new activity through detach and attach across a
 * configuration change. Subclasses do the work in runImport.
 */
public abstract class ImportTask extends AsyncTask implements CancellationToken, DialogInterface.OnClickListener {
	/**
	 * Read only when a dialog is built, so it must be set before execute or attach for the bar to
	 * have its range.
	 */
	public int maxProgress = 0;
	public ProgressDialog progressDialog;
	public Dialog cancelDialog;
	private final String message;
	private Context context;
	private int progress = 0;
	private boolean finished = false;
	private boolean cancelled = false;

	public ImportTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	// The dialog shows when the import starts: the task may be built before a category is chosen.
	@Override
	protected void onPreExecute() {
		showProgressDialog();
	}

	protected abstract Short runImport(Integer... params);

	@Override
	protected final Object doInBackground(Object[] params) {
		return runImport((Integer[]) params);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		if (progressDialog != null) {
			progressDialog.setProgress(((Integer) values[0]).intValue());
		}
	}

	@Override
	public final void reportProgress() {
		// Called from the import thread; the count is kept so that a rebuilt dialog resumes at it,
		// and after three calls a new dialog starts at 3.
		progress++;
		publishProgress(new Integer[] { progress });
	}

	@Override
	public final synchronized boolean isStopRequested() {
		return cancelled;
	}

	public final synchronized void markFinished() {
		finished = true;
	}

	// The Cancel button: the import stops at its next record and this message stays until then.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		synchronized (this) {
			cancelled = true;
		}
		cancelDialog = new AlertDialog.Builder(context).setMessage(R.string.import_stopping).show();
	}

	public final synchronized void cleanUp() {
		progressDialog = null;
		context = null;
	}

	public final synchronized void attach(Activity activity) {
		context = activity;
		// PENDING means execute hasn't run yet, and onPreExecute will show the dialog then;
		// finished means there is nothing left to show.
		if (!finished && getStatus() != Status.PENDING) {
			showProgressDialog();
		}
	}

	public final synchronized void detach() {
		if (progressDialog != null) {
			// The dialog belongs to the old activity's window, so it is dismissed before that
			// activity goes away.
			progressDialog.dismiss();
			progressDialog = null;
		}
		context = null;
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so Back cannot close it; only its Cancel button reacts.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
		progressDialog.setProgress(progress);
		progressDialog.setMax(maxProgress);
		progressDialog.show();
	}
}
