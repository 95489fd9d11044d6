/*
 * Shows a list of two or three practice options; the third appears only when the vocabulary
 * database reports measure words. onCreate asks the database once and builds the list. onResume
 * asks again and rebuilds only if the answer changed, so the options follow database changes made
 * while the screen was hidden. hasThreeOptions holds the last answer and is shared by both paths
 * and by populatePracticeOptions.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import app.database.WordDatabase;

import widget.ChooseItemClickListener;

import java.util.ArrayList;

import app.dictionary.model.LabeledIcon;

import app.dictionary.ResultListAdapter;
import cz.prirato.android.easyChinese.R;

public class PracticeChooseActivity extends ListActivity {

	/**
	 * A boxed Boolean that stays null until onCreate assigns it. populatePracticeOptions unboxes
	 * it, so calling that method earlier throws NullPointerException.
	 */
	public Boolean hasThreeOptions;

	/**
	 * populates practice options based on whether practicing measure words is
	 * possible
	 */
	public final void populatePracticeOptions() {
		final ArrayList<LabeledIcon> items = new ArrayList<>();
		Resources res = getResources();
		items.add(new LabeledIcon(getString(R.string.practice_option_1), res.getDrawable(R.drawable.practice_option_1_icon)));
		items.add(new LabeledIcon(getString(R.string.practice_option_2), res.getDrawable(R.drawable.practice_option_2_icon)));
		if (hasThreeOptions)
			items.add(new LabeledIcon(getString(R.string.practice_option_3), res.getDrawable(R.drawable.practice_option_3_icon)));

		ResultListAdapter adapter = new ResultListAdapter(this, items);
		// Replacing the adapter rebuilds the whole list from the new items.
		setListAdapter(adapter);
	}

	/**
	 * Called when the activity is first created. Fills the list of practice options.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		WordDatabase vocabularyDatabase = new WordDatabase(this);
		// The finally block closes the database even if opening or querying throws; the exception
		// then propagates and no list is built.
		try {
			vocabularyDatabase.openDatabase();
			hasThreeOptions = vocabularyDatabase.hasMeasureWords(this);
		} finally {
			vocabularyDatabase.closeResources();
		}
		populatePracticeOptions();

		ListView listView = getListView();

		listView.setOnItemClickListener(new ChooseItemClickListener(3, this));
	}

	@Override
	public final void onResume() {
		WordDatabase vocabularyDatabase = new WordDatabase(this);
		boolean updatedHasThreeOptions;
		try {
			vocabularyDatabase.openDatabase();
			updatedHasThreeOptions = vocabularyDatabase.hasMeasureWords(this);
		} finally {
			vocabularyDatabase.closeResources();
		}
		// This compares the new answer with the one stored by onCreate, so an unchanged database
		// does not rebuild the list.
		if (updatedHasThreeOptions != hasThreeOptions) {
			hasThreeOptions = updatedHasThreeOptions;
			populatePracticeOptions();
		}
		super.onResume();
	}
}
