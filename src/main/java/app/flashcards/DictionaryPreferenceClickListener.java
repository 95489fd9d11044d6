/*
 * Builds the delete confirmation text from a leading string, the dictionary's display name and a
 * trailing string, and shows it with a DialogActionListener as the accept handler.
 */
package app.flashcards;

import android.preference.Preference;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import app.dictionary.model.DictionaryDescriptor;
import app.util.AppUtils;

/**
 * Asks for confirmation before a dictionary is deleted. DialogActionListener receives code 1
 * and this listener.
 */
public final class DictionaryPreferenceClickListener implements Preference.OnPreferenceClickListener {
	
	public final ManageDictionariesPreferenceActivity activity;
	public final DictionaryDescriptor dictionary;
	
	public DictionaryPreferenceClickListener(ManageDictionariesPreferenceActivity activity, DictionaryDescriptor dictionary) {
		this.activity = activity;
		this.dictionary = dictionary;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		DialogActionListener l = new DialogActionListener(1, this);
		ManageDictionariesPreferenceActivity a = activity;
		// The display name is found by the dictionary's index in SearchActivity.dictionaries, so
		// R.array.dictionary_names must list the names in that same order. A dictionary missing
		// from the list gives index -1, and the array access throws.
		AppUtils.showConfirmDialog(a, a.getString(R.string.delete_dictionary_pre) + " "
				+ activity.getResources().getStringArray(R.array.dictionary_names)[SearchActivity.dictionaries.indexOf(dictionary)] 
				+ " " + a.getString(R.string.delete_dictionary_post), l, null, null);
		return true;
	}
}
