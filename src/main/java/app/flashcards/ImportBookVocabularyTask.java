/*
 * Imports the word lists of the ticked book checkboxes into the word database inside one
 * transaction, while a horizontal progress dialog with a Cancel button is shown. The constructor
 * opens the dialog. doInBackground sums the expected word counts of the picked books into the
 * dialog's maximum, then imports each package, passing this task to the importer as its
 * CancellationToken. reportProgress publishes the running count to onProgressUpdate. The
 * background step returns a short result code, which onPostExecute turns into a success alert, a
 * toast or an error dialog.
 */
package app.flashcards;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.Toast;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;

import app.database.WordDatabase;
import app.dialogs.DialogAction;
import app.dictionary.DictionaryImporter;
import app.dictionary.model.DownloadFile;
import app.util.AppUtils;
import task.CancellationToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Imports the word lists of the books picked in {@link ImportBookVocabularyActivity}.
 */
public final class ImportBookVocabularyTask extends AsyncTask implements CancellationToken {
	
	public final String message;
	public Context context;
	public ProgressDialog progressDialog;
	public AlertDialog confirmDialog;
	public int progressCount = 0;
	public boolean finished = false;
	public boolean cancelled = false;
	public int maxProgress = 0;
	public final ImportBookVocabularyActivity activity;
	
	public final String[] bookNames;
	/**
	 * Parallel to bookNames: the entry at each index is the expected word count, as a decimal
	 * string, of the book named at the same index.
	 */
	public final String[] bookCounts;
	
	public boolean done = false;
	
	public ImportBookVocabularyTask(ImportBookVocabularyActivity activity) {
		super();	
		// message is read before the dialog is built, because showProgressDialog uses it. The
		// dialog also starts from progressCount and maxProgress, which are both still 0 here.
		message = activity.getString(R.string.import_book_vocabulary_progress_message);
		synchronized (this) {
			if (!done) {
				context = activity;
				showProgressDialog();
				this.notifyAll();
			}
		}
		
		this.activity = activity;
		bookNames = activity.getResources().getStringArray(R.array.HSKBooks);
		bookCounts = activity.getResources().getStringArray(R.array.HSKBookCounts);
		
	}
	
	@Override
	public final synchronized boolean isStopRequested() {
		return cancelled;
	}
	
	@Override
	public final Object doInBackground(Object[] args) {
		Integer[] progressReporter = (Integer[]) args;
		ArrayList<DownloadFile> packages;
		packages = new ArrayList<DownloadFile>();
		for (final CheckBox cb : activity.checkBoxes) {
			if (cb.isChecked()) {
				packages.add(activity.filesByTag.get(cb.getTag()));
			}
		}
		WordDatabase session;
		short ret = 3;
		if (packages.size() > 0) {			
			//counting the number of items in each package
			HashMap<String, Integer> filenames = new HashMap<String,Integer>();
			// Example: names "A" and "B" with counts "150" and "300", with both books picked, give
			// maxProgress 450. Each picked package's fileName must be one of bookNames, or get
			// returns null and unboxing it throws.
			for (int i = 0; i < bookNames.length; i++) {
				filenames.put(bookNames[i], Integer.valueOf(bookCounts[i]));
			}
			for (int itemsInPackages = 0; itemsInPackages < packages.size(); itemsInPackages++) {
				final int expectedWordsCount = (filenames.get(packages.get(itemsInPackages).fileName)).intValue();
				maxProgress += expectedWordsCount;
			}
			if (progressDialog != null) {
				progressDialog.setMax(maxProgress);
			}
			session = new WordDatabase(activity);
			session.openDatabase();
			session.database.beginTransaction();
			// args[0] must be a non-null Integer, and it is passed to every importFromAssets call
			// as the starting progress.
			int startProgress = progressReporter[0].intValue();
			try {
				// Once a stop is requested the loop ends between packages, yet
				// setTransactionSuccessful still runs, so packages imported before the stop are
				// committed. An exception from the importer skips that call, and endTransaction
				// then rolls everything back.
				for (int i = 0; i < packages.size(); i++) {
					if (isStopRequested()) {
						break;
					}
					DownloadFile file = packages.get(i);
					short result = DictionaryImporter.importFromAssets(activity, file, session, startProgress, this);
					//a result of 4 from any package becomes the overall result
					if (result == 4) {
						ret = result;
					}
				}
				session.database.setTransactionSuccessful();
			}
			finally {
				session.database.endTransaction();
				session.closeResources();
			}
		}
		synchronized (this) {
			finished = true;
		}
		// The result is 3 by default and 4 when any package returned 4. It is 7 when a stop was
		// requested, which is checked first and so overrides the others, and 10 when no book was
		// ticked.
		if (isStopRequested()) {
			ret = 7;
		}
		else if (packages.size() == 0) {
			ret = 10;
		}
			
		return ret;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		
		Short importResult = (Short) result;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		done = true;
		switch (importResult) {
			case 3: {
				AppUtils.showAlertDialog(activity, null, activity.getString(R.string.successful_import_message), false,
						new DialogActionListener(0, this), false);
				break;
			}
			case 7: {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				DictionaryImporter.showErrorDialog(importResult, activity);
				break;
			}
			case 10: {
				Toast.makeText(activity, activity.getString(R.string.no_file_to_import), Toast.LENGTH_LONG).show();
				break;
			}
			default: {
				DictionaryImporter.showErrorDialog(importResult, activity);
			}
		}
	}
	
	@Override
	public final void onProgressUpdate(Object[] arg) {
		// progressCount belongs to the import thread; the bar only shows the published count.
		if (progressDialog != null) {
			progressDialog.setProgress(((Integer[]) arg)[0].intValue());
		}
	}
	
	public final void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);			
		progressDialog.setButton(context.getString(R.string.Cancel), new DialogAction(this, context));
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setProgress(progressCount);
		progressDialog.setMax(maxProgress);
		progressDialog.show();
	}
	
	@Override
	public final void reportProgress() {
		progressCount++;
		this.publishProgress(new Integer[]{progressCount});
	}
}
