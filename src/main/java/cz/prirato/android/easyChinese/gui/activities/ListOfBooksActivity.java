/*
 * Builds a list screen of eleven book entries after applying the stored theme and language. Two
 * parallel lists of resource ids, titles and icons, are filled in matching order and then turned
 * into LabeledIcon items. Every entry uses the same book_icon drawable. The items go to a
 * ResultListAdapter, and the title id list is also handed to the click listener together with the
 * number 1.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import common.ListItemClickListener;

import java.util.ArrayList;

import app.dictionary.model.LabeledIcon;

import app.dictionary.ResultListAdapter;
import cz.prirato.android.easyChinese.R;

public class ListOfBooksActivity extends ListActivity {

	/**
	 * Called when the activity is first created. Fills the list of books.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that the theme and locale are set before any view of this
		// activity is built.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);

		// Prepare data
		final ArrayList<Integer> titleStrings = new ArrayList<>();
		// Index i here must match index i of titleStrings, so every title add needs one icon add.
		// If this list were shorter, the loop below would throw IndexOutOfBoundsException; any
		// extra icons would be ignored.
		final ArrayList<Integer> iconResources = new ArrayList<>();

		titleStrings.add(R.string.book_new_practical_chinese_reader);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_integrated_chinese_level_1);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_practical_mandarin_unit_1);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_all_english_chinese_visual_dictionary);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_a_concise_chinese_grammar_for_foreign_speakers);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_title_pcr);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_title_bc);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_title_ic);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_test_of_chinese_as_a_foreign_language);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.book_hsk);
		iconResources.add(R.drawable.book_icon);

		titleStrings.add(R.string.practical_chinese_vocabulary);
		iconResources.add(R.drawable.book_icon);

		ArrayList<LabeledIcon> items = new ArrayList<>();
		Resources res = getResources();
		// The loop length comes from titleStrings, so with the entries above it runs for i = 0 to
		// 10.
		for (int i = 0; i < titleStrings.size(); i++) {
			items.add(new LabeledIcon(getString(titleStrings.get(i)), res.getDrawable(iconResources.get(i))));
		}

		ResultListAdapter adapter = new ResultListAdapter(this, items);
		setListAdapter(adapter);

		ListView listView = getListView();

		// The listener receives the same titleStrings list in the order the items were built, so
		// list position and list index line up.
		listView.setOnItemClickListener(new ListItemClickListener(this, 1, titleStrings));
	}
}
