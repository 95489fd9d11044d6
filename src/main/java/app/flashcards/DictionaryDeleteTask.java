/*
 * Deletes a downloaded dictionary's database file on a background thread while a non-cancelable,
 * indeterminate progress dialog shows, opened from the constructor. The background step picks the
 * directory from the dictionaries-on-SD preference, removes the file and stores 0 under the
 * dictionary's name in the default preferences. onPostExecute then clears the activity's
 * dialogTask, reloads its dictionary preferences and dismisses the dialog. Reads and writes of
 * activity are made under this object's monitor.
 */
package app.flashcards;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;

import app.dictionary.model.DictionaryDescriptor;
import app.util.AppUtils;

import java.io.File;

public final class DictionaryDeleteTask extends AsyncTask {
	
	public final DictionaryDescriptor dictionary;
	public ProgressDialog progressDialog;
	
	public ManageDictionariesPreferenceActivity activity;
	
	public DictionaryDeleteTask(ManageDictionariesPreferenceActivity activity, DictionaryDescriptor dictionary) {
		this.dictionary = dictionary;
		// activity is set and the dialog shown while holding the monitor. notifyAll then wakes any
		// thread that found activity still null in doInBackground or onPostExecute and waited.
		synchronized (this) {
			this.activity = activity;
			showProgressDialog();
			this.notifyAll();
		}
	}
	
	public final synchronized void showProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.delete_in_progress_message));
		progressDialog.setCancelable(false);
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	
	@Override
	public final Object doInBackground(Object[] progressReporter) {
		SharedPreferences settings;
		File path;
		synchronized (this) {
			if (activity == null) {
				try {
					this.wait();
				}
				catch (InterruptedException e) {}
			}
			settings = PreferenceManager.getDefaultSharedPreferences(activity);
			if (settings.getBoolean(activity.getString(R.string.dictionaries_on_sd_checkbox), false)) {
				path = AppUtils.getExternalDictionaryDir(activity);
				// When the SD option is on but there is no external directory, the toast is posted
				// to the UI thread and FALSE is returned before any file is touched. onPostExecute
				// still runs and closes the dialog.
				if (path == null) {
					final ManageDictionariesPreferenceActivity context = activity;
					//toasts can only be shown from the main thread
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(context, context.getString(R.string.no_card_message), Toast.LENGTH_LONG);
							toast.show();
						}
					});
					return Boolean.FALSE;
				}
			}
			else {
				path = activity.getFilesDir();
			}
		}
		File db = new File(path, dictionary.plainDbName());
		db.delete();
		settings.edit().putInt(dictionary.name, 0).commit();
		return Boolean.TRUE;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute((Boolean) result);
		synchronized (this) {
			if (activity == null) {
				try {
					this.wait();
				}
				catch (InterruptedException e) {}
			}
			activity.dialogTask = null;
			activity.loadDictionaryPreferences();
			progressDialog.dismiss();
		}
	}
}
