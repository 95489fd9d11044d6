/*
 * Starts a download and import of one dictionary when its preference entry is clicked. The
 * dictionary is wrapped in a one-element list for DataDownloadTask. The task is stored in the
 * activity's task field before it is executed, and true is returned so the click counts as
 * handled.
 */
package app.flashcards;

import android.preference.Preference;

import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;

import app.dictionary.model.DictionaryDescriptor;

import java.util.LinkedList;

public final class DictionaryImportClickListener implements Preference.OnPreferenceClickListener {
	
	public final ManageDictionariesPreferenceActivity activity;
	public final DictionaryDescriptor dictionary;
	public final boolean replaceExisting;
	
	public DictionaryImportClickListener(ManageDictionariesPreferenceActivity activity, DictionaryDescriptor dictionary, boolean replaceExisting) {
		this.activity = activity;
		this.dictionary = dictionary;
		this.replaceExisting = replaceExisting;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		LinkedList<DictionaryDescriptor> l = new LinkedList<DictionaryDescriptor>();
		l.add(dictionary);
		DataDownloadTask task;
		ManageDictionariesPreferenceActivity activity = this.activity;
		task = new DataDownloadTask(
			0, replaceExisting, false, l, activity, activity);
		activity.task = task;
		activity.task.execute(new Integer[] { null, null });
		return true;
	}
}
