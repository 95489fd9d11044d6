package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import app.util.AppUtils;
import cz.prirato.android.easyChinese.ImportTask;
import cz.prirato.android.easyChinese.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the plain files in the import directory on external storage and lets the user import or
 * delete them.
 */
public class ImportListActivity extends ListActivity {
	ImportTask importTask;
	ArrayList fileNames;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		
		// A running import survives a configuration change. It is detached in
		// onRetainNonConfigurationInstance and reattached here to the new instance.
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

			// Only plain files are listed and subdirectories are skipped. The list keeps whatever
			// order listFiles returns.
			for (File f : files) {
				if (f.isFile()) {
					fileNames.add(f.getName());
				}
			}
		} else {
			directory.mkdirs();
		}

		// With nothing to import, the message's button closes this activity.
		if (fileNames == null || fileNames.size() == 0) {
			AppUtils.showAlertDialog(this,
					null,
					getString(R.string.import_no_file_found),
					true, new ImportListActivity$1(this), false);

		} else {
			// List positions equal indexes into fileNames, which confirmImport and the delete
			// handler rely on.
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
		// Detach so the task holds no reference to the activity being torn down.
		if (importTask != null)
			importTask.detach();
		return importTask;
	}

	private void confirmImport(final int position) {
		final String fileName = (String) fileNames.get(position);
		final String message = new StringBuilder(getString(R.string.import_new_words_from))
				.append(" \"Wheebee Chinese/").append(fileName).append("\"? ").append(getString(R.string.import_further_info))
				.toString();

		AppUtils.showConfirmDialog(this, message,
				new ImportListActivity$2(this, fileName), null, null);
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
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.itemDelete:

			AppUtils.showConfirmDialog(this,
					getString(R.string.file_delete_question),
					new ImportListActivity$5(this, info), null, null);			

			return true;
		case R.id.itemImport:
			confirmImport(info.position);
			return true;		
		default:
			return super.onContextItemSelected(item);
		}
	}

}
