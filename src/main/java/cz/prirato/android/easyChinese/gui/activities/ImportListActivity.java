/*
 * Lists the files in the Wheebee Chinese folder on external storage and imports a chosen one into
 * the word database on a background task. A tap or the context menu opens a confirmation.
 * ConfirmImportListener then starts the task at once for .db files and for text whose first line
 * is --version=2. Any other text file first sends the user through category dialogs that start the
 * same task. The task takes two Integer values: a category id, then 1 for a database file or 0 for
 * text. A running task is passed to the next instance across configuration changes, and the
 * context menu can also delete a file and reload the list.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import app.database.WordDatabase;
import app.dictionary.DictionaryImporter;
import app.dictionary.model.Category;
import app.util.AppUtils;
import cz.prirato.android.easyChinese.ImportTask;
import cz.prirato.android.easyChinese.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.crypto.Cipher;

public class ImportListActivity extends ListActivity {
	/**
	 * Task from the latest confirmed import; the category dialogs start it through this field, and
	 * it is handed to the next instance on a configuration change.
	 */
	ImportTask importTask;
	/**
	 * Names of the regular files in listing order; list positions index it directly because the
	 * adapter shows this same list.
	 */
	ArrayList fileNames;

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so it spans the time the screen
		// is visible.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any view is set up.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		
		// A task kept from a previous instance of this screen is attached to this one.
		importTask = (ImportTask) getLastNonConfigurationInstance();
		if (importTask != null)
			importTask.attach(this);

		File directory = new File(Environment.getExternalStorageDirectory(),
				"Wheebee Chinese");

		populateList(directory);

		registerForContextMenu(getListView());
	}

	// Lets the listener classes reload the file list
	static void refreshList(ImportListActivity activity, File directory) {
		activity.populateList(directory);
	}

	private void populateList(File directory) {
		// fileNames stays null when the directory is missing or can't be listed. The directory is
		// created then, so a later visit can list it.
		fileNames = null;
		File[] files = directory.listFiles();
		if (files != null) {
			fileNames = new ArrayList();

			for (File f : files) {
				if (f.isFile()) {
					fileNames.add(f.getName());
				}
			}
		} else {
			directory.mkdirs();
		}

		// With nothing to list, the dialog's listener finishes the activity; this also happens
		// after the last file is deleted.
		if (fileNames == null || fileNames.size() == 0) {
			AppUtils.showAlertDialog(this,
					null,
					getString(R.string.import_no_file_found),
					true, new CloseOnNoFilesListener(this), false);

		} else {
			this.setListAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, fileNames));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		confirmImport(position);
	}

	@Override
	@Deprecated
	public Object onRetainNonConfigurationInstance() {
		// The task is detached from this instance and returned; onCreate of the next instance
		// attaches it again.
		if (importTask != null)
			importTask.detach();
		return importTask;
	}

	private void confirmImport(final int position) {
		final String fileName = (String) fileNames.get(position);
		// For words.txt the text reads: the import_new_words_from string, then "Wheebee
		// Chinese/words.txt"? and the further-info string.
		final String message = new StringBuilder(getString(R.string.import_new_words_from))
				.append(" \"Wheebee Chinese/").append(fileName).append("\"? ").append(getString(R.string.import_further_info))
				.toString();

		AppUtils.showConfirmDialog(this, message,
				new ConfirmImportListener(this, fileName), null, null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.delete_import_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, which indexes fileNames.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.itemDelete:

			AppUtils.showConfirmDialog(this,
					getString(R.string.file_delete_question),
					new DeleteFileListener(this, info), null, null);			

			return true;
		case R.id.itemImport:
			confirmImport(info.position);
			return true;		
		default:
			return super.onContextItemSelected(item);
		}
	}

	static final class CloseOnNoFilesListener implements DialogInterface.OnClickListener {
		CloseOnNoFilesListener(ImportListActivity parent) {
			this.activity = parent;
		}

		/**
		 * With no file to import the screen has no use, so closing the message closes the
		 * activity.
		 */
		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			this.activity.finish();
		}
	
		final ImportListActivity activity;
	}

	static final class ConfirmImportListener implements DialogInterface.OnClickListener {
		ConfirmImportListener(ImportListActivity parent, String fileName) {
			this.activity = parent;
			this.fileName = fileName;
		}

		public final void onClick(DialogInterface dialog, int which) {
			// A fresh task replaces the activity's task on every confirmation, before any check;
			// the create and select listeners read it from the activity later.
			activity.importTask = new FileImportTask(this, activity, activity
					.getString(R.string.importing_database_from_file), this.fileName);

			// Without mounted storage, status 0 is shown and no task starts.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				DictionaryImporter.showErrorDialog((short) 0, activity);
				return;
			}

			File directory = new File(Environment
					.getExternalStorageDirectory(),
					"Wheebee Chinese");
			File file = new File(directory, fileName);

			BufferedReader br = null;
			String firstLine = "";
			try {
				//check if it is a database file, if not, check if it has a correct version identifier
				if (fileName.endsWith(".db")) {
					activity.importTask.execute(new Integer[] {0, 1}); //"0" - don't use existing category, "1" - database file
				} else {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));	
				
					// readLine returns null for an empty file, which fails the header match below
					// and leads to the category choice.
					firstLine = br.readLine();
					if(!"--version=2".equals(firstLine)) {
						// The database is opened only to learn whether categories exist, and it is
						// closed before any dialog appears.
						WordDatabase db = new WordDatabase(activity);
						db.openDatabase();
					
						// The create-or-select choice appears only when there are categories to select.
						boolean hasCategories = db.hasCategories();
					
						db.closeResources();
				
						if (hasCategories) {
							DialogInterface.OnClickListener createListener = new CreateCategoryListener(this);

							DialogInterface.OnClickListener selectListener = new SelectCategoryListener(this);

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setMessage(R.string.create_category_or_use_existing)
								.setCancelable(false)
							   .setPositiveButton(activity.getString(R.string.button_create_category), createListener)
							   .setNegativeButton(activity.getString(R.string.button_select_category), selectListener);
							AlertDialog alert = builder.create();
							alert.show();

						}
						else
						{
							// With no categories to pick, the user goes straight to naming a new
							// one.
							EditText input = new EditText(activity);
							input.setHint(activity.getString(R.string.name_of_new_category));
						
							AppUtils.showInputDialog(activity, new NewCategoryImportListener(activity, input, activity.importTask), input);
						} //empty categories
					} else {
						activity.importTask.execute(new Integer[] {Integer.valueOf(0), Integer.valueOf(0)});//"0" - don't use existing category, "0" - plain text file with version;
					} //version identifier highlights a regular file
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
				// A read failure is reported as status 4, the same code the task uses for a failed
				// import.
				DictionaryImporter.showErrorDialog((short) 4, activity);
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// Runs after the task has started, after a follow-up dialog has opened, or after a
			// read error.
			dialog.cancel();
		}
	
		final ImportListActivity activity;
		private final String fileName;
	}

	/**
	 * Background import of one file from the Wheebee Chinese folder. runImport returns a Short
	 * status, onPostExecute shows it, and 7 marks a user cancel.
	 */
	static final class FileImportTask extends ImportTask {
		FileImportTask(ConfirmImportListener parent, Context context, String message, String fileName)
		{
			super(context, message);
			this.parent = parent;
			this.fileName = fileName;
		}

		@Override
		protected final Short runImport(Integer... params) {
			File directory = new File(Environment
					.getExternalStorageDirectory(),
					"Wheebee Chinese");
			File file = new File(directory, fileName);

			BufferedReader br = null;
			ByteArrayOutputStream bos = null;
			FileInputStream in = null;

			short status;

			// Database files are read whole into memory and decrypted with DictionaryImporter.generateKey. The
			// result is read twice: once to count lines for the progress maximum, once to import.
			if (params.length != 1 && params[1] != 0) {
				// Taken for {0, 1}; every call in this file passes two values, so the second one
				// picks the branch.
				int lineCount = 0;
				try {
					bos = new ByteArrayOutputStream();
					in = new FileInputStream(file);
					byte[] buf = new byte[8192];

					int len;

					// Copies the whole file into memory in 8 KB chunks until read returns -1.
					while ((len = in.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}

					byte[] contents = bos.toByteArray();

					byte[] decryptedContents = DictionaryImporter
							.desEncrypt(
									Cipher.DECRYPT_MODE,
									contents,
									DictionaryImporter
											.generateKey());

					ByteArrayInputStream bis = new ByteArrayInputStream(
							decryptedContents);

					br = new BufferedReader(
							new InputStreamReader(bis));

					while (br.readLine() != null) {
						lineCount++;
					}

					// The progress maximum is the decrypted line count; the dialog is updated only
					// if it already exists.
					maxProgress = lineCount;
					if(progressDialog != null) {
						progressDialog.setMax(maxProgress);
					}

					// Counting the lines used up the first stream, so a new one starts again at
					// the first decrypted byte.
					bis = new ByteArrayInputStream(
							decryptedContents);

					// Category 0 is passed for database files.
					status = DictionaryImporter.importDictionary(
							parent.activity, bis, null, 0,
							this);
				
					markFinished();
				
					// A user cancel overrides whatever importDictionary returned, with status 7.
					if(isStopRequested()) {
						status = 7;
					}

					return status;									
				
				}
				catch (Exception e) {
					e.printStackTrace();
					// Any failure while reading, decrypting or importing gives status 4.
					return (short) 4;
				} finally {
					try {
						if (bos != null)
							bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
			// For plain text files, lines are counted here and importDictionary then reopens the
			// file.
			int lineCount = 0;					
			try {
				br = new BufferedReader(new FileReader(file));
			
				String firstLine = br.readLine();
			
				if("--version=2".equals(firstLine)) {
					// Worked count: a 10-line file with this header gives -3 + 10 = 7, and the
					// same file without the header gives 10. An empty file gives 1, since the loop
					// body runs once before the first check.
					lineCount = -3; //remove the information lines at top
				}
			
				do {
					lineCount++;
				} while (br.readLine() != null);
			} catch (IOException e) {
				// A read failure is only logged; the count so far is kept and the import below
				// still runs.
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			maxProgress = lineCount;
			if(progressDialog != null) {
				progressDialog.setMax(maxProgress);
			}
		
			// params[0] is the category id, or 0 when no existing category is used.
			int param = params[0];
			try {
				// importDictionary reads from a new stream at the start of the file; a missing
				// file gives status 4.
				status = DictionaryImporter.importDictionary(parent.activity, new FileInputStream(file), null, param, this);
			} catch (FileNotFoundException e) {
				status = 4;
			}				
		
			markFinished();
		
			// A cancel request wins over the import status.
			if(isStopRequested()) {
				return (short) 7;
			}
		
			return status;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Unboxes the status; a null result would throw here.
			short status = ((Short) result).shortValue();
		
			// Undoes the keep-screen-on set in onPreExecute.
			parent.activity.getListView().setKeepScreenOn(false);
		
			if (progressDialog != null)
				progressDialog.dismiss();

		
			cleanUp();
		
			if(status == 7 && this.cancelDialog != null) {
				this.cancelDialog.dismiss();
			}
		
			// Every status, success included, goes to showErrorDialog.
			DictionaryImporter.showErrorDialog(status, parent.activity);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			(parent.activity.getListView()).setKeepScreenOn(true);									
		}

		final ConfirmImportListener parent;
		private final String fileName;
	}

	/**
	 * Positive button of the create-or-select dialog: asks for a new category name and hands it to
	 * NewCategoryImportListener.
	 */
	static final class CreateCategoryListener implements DialogInterface.OnClickListener {
		CreateCategoryListener(ConfirmImportListener parent) {
			this.parent = parent;
		}

		public final void onClick(final DialogInterface dialog, final int id)
		{
			EditText input = new EditText(parent.activity);
			input.setHint(parent.activity.getString(R.string.name_of_new_category));
		
			AppUtils.showInputDialog(parent.activity, new NewCategoryImportListener(parent.activity, input, parent.activity.importTask), input);
		}

		final ConfirmImportListener parent;
	}

	/**
	 * Negative button of the create-or-select dialog: loads the categories with
	 * getCategories(false), closes the database and offers them in a choice dialog whose listener
	 * gets the same array.
	 */
	static final class SelectCategoryListener implements DialogInterface.OnClickListener {
		SelectCategoryListener(ConfirmImportListener parent) {
			this.parent = parent;
		}

		public final void onClick(final DialogInterface dialog, final int id)
		{
			WordDatabase db = new WordDatabase(parent.activity);
			db.openDatabase();
	
			Category[] categories = db.getCategories(false);
			db.closeResources();
	
			AppUtils.showSelectDialog(parent.activity, categories,
				new ChosenCategoryImportListener(parent.activity, parent.activity.importTask, categories));
		}

		final ConfirmImportListener parent;
	}

	/**
	 * Creates the named category and starts the task with its id. An empty name shows an error
	 * instead, and the input dialog closes either way, so that import attempt ends and the file
	 * must be chosen again.
	 */
	static final class NewCategoryImportListener implements DialogInterface.OnClickListener {
		NewCategoryImportListener(ImportListActivity parent, EditText input,
				AsyncTask importTask) {
			this.activity = parent;
			this.input = input;
			this.task = importTask;
		}

		public final void onClick(DialogInterface dialog, int which) {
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

	/**
	 * Starts the task with the id of the category picked in the choice dialog.
	 */
	static final class ChosenCategoryImportListener implements DialogInterface.OnClickListener {
		ChosenCategoryImportListener(ImportListActivity parent, AsyncTask importTask,
				Category[] categories) {
			this.activity = parent;
			this.task = importTask;
			this.categories = categories;
		}

		public final void onClick(final DialogInterface dialog,
			final int which)
		{
			dialog.dismiss();
			// which indexes categories directly, so the choice dialog must list the categories in this
			// array's order.
			this.task.execute(new Integer[] {Integer.valueOf(categories[which].id), Integer.valueOf(0)});
		}

		final ImportListActivity activity;
		private final AsyncTask task;
		private final Category[] categories;
	}

	/**
	 * Deletes the file at the long-pressed position after confirmation. On success the list is
	 * rebuilt from the folder; if it was the last file, the no-files dialog appears and closes the
	 * activity.
	 */
	static final class DeleteFileListener implements DialogInterface.OnClickListener {
		final ImportListActivity activity;
		private final AdapterView.AdapterContextMenuInfo info;

		DeleteFileListener(ImportListActivity parent, AdapterView.AdapterContextMenuInfo info1) {
			this.activity = parent;
			this.info = info1;
		}

		public final void onClick(DialogInterface dialog, int which) {

			File directory = new File(Environment
					.getExternalStorageDirectory(),
					"Wheebee Chinese");

			// The name is looked up by the position recorded when the menu opened.
			File file = new File(directory, (String) activity.fileNames
					.get(info.position));
			if (file.delete()) {
				Toast.makeText(
						activity,
						activity.getString(R.string.file_deleted),
						Toast.LENGTH_SHORT).show();

				ImportListActivity.refreshList(activity, directory);
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.file_delete_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
