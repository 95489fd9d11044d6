package cz.prirato.android.easyChinese.gui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import app.util.AppUtils;
import cz.prirato.android.easyChinese.R;
import app.database.WordDatabase;
import app.dictionary.DictionaryImporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs when the user confirms an import, and picks the import mode from the file name and first
 * line.
 */
final class ImportListActivity$2 implements DialogInterface.OnClickListener {
	ImportListActivity$2(ImportListActivity parent, String fileName) {
		this.activity = parent;
		this.fileName = fileName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// A new task is built on every confirmation because an AsyncTask can be executed only
		// once.
		activity.importTask = new ImportListActivity$2$1(this, activity, activity
				.getString(R.string.importing_database_from_file), this.fileName);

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
				// Files ending in ".db" go straight to the decrypting path with no category:
				// {category 0, database flag 1}.
				activity.importTask.execute(new Integer[] {0, 1}); //"0" - don't use existing category, "1" - database file
			} else {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));	
				
				firstLine = br.readLine();
				// Plain files without the version line need a target category before the import
				// can start.
				if(!"--version=2".equals(firstLine)) {
					WordDatabase db = new WordDatabase(activity);
					db.openDatabase();
					
					// wrkdbempty holds hasCategories(), so the create-or-select choice appears
					// only when there are categories to select.
					boolean wrkdbempty = db.hasCategories();
					
					db.closeResources();
				
					if (wrkdbempty) {
						DialogInterface.OnClickListener cl1 = new ImportListActivity$2$2(this);

						DialogInterface.OnClickListener cl2 = new ImportListActivity$2$3(this);

						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(R.string.create_category_or_use_existing)
							.setCancelable(false)
						   .setPositiveButton(activity.getString(R.string.button_create_category), cl1)
						   .setNegativeButton(activity.getString(R.string.button_select_category), cl2);
						AlertDialog alert = builder.create();
						alert.show();

					}
					else
					{
						// With no categories, creating one is the only option.
						EditText input = new EditText(activity);
						input.setHint(activity.getString(R.string.name_of_new_category));
						
						AppUtils.showInputDialog(activity, new ImportListActivity$3(activity, input, activity.importTask), input);
					} //empty categories
				} else {
					// Versioned files import without asking for a category.
					activity.importTask.execute(new Integer[] {Integer.valueOf(0), Integer.valueOf(0)});//"0" - don't use existing category, "0" - plain text file with version;
				} //version identifier highlights a regular file
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
			DictionaryImporter.showErrorDialog((short) 4, activity);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// The confirmation dialog is closed whichever branch ran, including after an error.
		dialog.cancel();
	}
	
	final ImportListActivity activity;
	private final String fileName;
}
