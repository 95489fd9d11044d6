package cz.prirato.android.easyChinese.gui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import androidx.preference.PreferenceManager;

import java.util.LinkedList;

import app.dictionary.model.DictionaryDescriptor;

import app.flashcards.DataDownloadTask;
import app.flashcards.DictionaryDeleteTask;
import app.flashcards.DictionaryImportClickListener;
import app.flashcards.DictionaryPreferenceClickListener;

import app.dictionary.DialogCallback;
import cz.prirato.android.easyChinese.R;

/**
 * Controller for managing installed dictionaries.
 */
public class ManageDictionariesPreferenceActivity extends PreferenceActivity implements DialogCallback {

	/* for background thread */
	public DataDownloadTask task;
	/**
	 * At most one of task and dialogTask is handed to the next instance on a configuration change.
	 * task takes precedence.
	 */
	public DictionaryDeleteTask dialogTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		Object data;
		// A task kept by the previous instance is reattached here, before the preference list is
		// built.
		if ((data = getLastNonConfigurationInstance()) != null) {
			if (data instanceof DataDownloadTask) {
				task = (DataDownloadTask) data;
				task.attach(this, this); // first is activity, second is
											// callback object (implements
											// DialogCallback)
			} else if (data instanceof DictionaryDeleteTask) {
				DictionaryDeleteTask deleteTask = (DictionaryDeleteTask) data;
				dialogTask = deleteTask;
				// reattach the task to this activity and wake up waiting threads
				synchronized (deleteTask) {
					// These steps undo what onRetainNonConfigurationInstance did under the same
					// lock, which cleared activity and dialog.
					deleteTask.activity = this;
					deleteTask.showProgressDialog();
					deleteTask.notifyAll();
				}
			}
		}

		loadDictionaryPreferences();
	}

	@Override
	public final Object onRetainNonConfigurationInstance() {
		// If both tasks are set, only task is retained and dialogTask is not carried over.
		if (task != null) {
			task.detach();
			return task;
		} else if (dialogTask != null) {
			// detach the task from this activity and close its dialog
			synchronized (dialogTask) {
				dialogTask.activity = null;
				// The dialog belongs to the instance being destroyed, so it is dismissed and
				// dropped. The next instance shows it again through showProgressDialog.
				dialogTask.progressDialog.dismiss();
				dialogTask.progressDialog = null;
			}
			return dialogTask;
		} else
			return (null);
	}

	@Override
	public final void onAccept() {
		// called when dictionary data download is done
		task = null;
		// Rebuilding moves the newly downloaded dictionary into the installed category.
		loadDictionaryPreferences();
	}

	@Override
	public final void onDecline() {
		// nothing to do
	}

	/**
	 * Splits SearchActivity.dictionaries into installed ones (non-zero int stored under dict.name)
	 * and the rest. A category is added only if it has entries, and removeAll clears earlier
	 * entries because this runs again after each download.
	 */
	public final void loadDictionaryPreferences() {
		addPreferencesFromResource(R.xml.manage_dictionaries);

		// get the shared preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean getSynonymsPref = prefs.getBoolean(getString(R.string.pref_key_manage_dictionaries_external), true);

		// split the list of dictionaries into installed ones and
		// non-installed ones
		LinkedList<DictionaryDescriptor> installedList = new LinkedList<>();
		LinkedList<DictionaryDescriptor> noninstalledList = new LinkedList<>();

		for (DictionaryDescriptor dict : SearchActivity.dictionaries) {
			if (prefs.getInt(dict.name, 0) != 0)
				installedList.add(dict);
			else
				noninstalledList.add(dict);
		}

		// construct list of installed dictionaries
		PreferenceScreen dictionarySettings = (PreferenceScreen) findPreference("key_manage_dictionaries_preferences");
		dictionarySettings.removeAll();
		if (installedList.size() > 0) {
			PreferenceCategory dictionaryCategory = new PreferenceCategory(this);
			dictionaryCategory.setTitle(getString(R.string.installed_dictionaries));
			dictionarySettings.addPreference(dictionaryCategory);
			for (DictionaryDescriptor dDescriptor : installedList) {
				Preference pref = new Preference(this);
				pref.setOnPreferenceClickListener(new DictionaryPreferenceClickListener(this, dDescriptor));
				// The title is taken from a string array by the dictionary's index in
				// SearchActivity.dictionaries, so the array must keep the same order and length.
				pref.setTitle(getResources().getStringArray(R.array.dictionary_names)[SearchActivity.dictionaries.indexOf(dDescriptor)]);
				pref.setSummary(getString(R.string.dictionary_installed_summary));
				dictionaryCategory.addPreference(pref);
			}
		}

		// construct list of non-installed dictionaries
		if (noninstalledList.size() > 0) {
			PreferenceCategory dictionaryCategory = new PreferenceCategory(this);
			dictionaryCategory.setTitle(getString(R.string.available_dictionaries));
			dictionarySettings.addPreference(dictionaryCategory);
			for (DictionaryDescriptor dDescriptor : noninstalledList) {
				Preference pref = new Preference(this);
				// The synonyms setting is read once per rebuild and passed to every import
				// listener.
				pref.setOnPreferenceClickListener(new DictionaryImportClickListener(this, dDescriptor, getSynonymsPref));
				pref.setTitle(getResources().getStringArray(R.array.dictionary_names)[SearchActivity.dictionaries.indexOf(dDescriptor)]);
				pref.setSummary(getString(R.string.dictionary_not_installed_summary));
				dictionaryCategory.addPreference(pref);
			}
		}
	}
}
