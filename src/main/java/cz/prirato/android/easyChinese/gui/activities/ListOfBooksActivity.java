package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;

import common.ListItemClickListener;

import java.util.ArrayList;

import app.dictionary.model.LabeledIcon;

import app.dictionary.ResultListAdapter;

/**
 * List of books. Every entry pairs a title string with an icon, and all entries here use the same
 * icon.
 */
public class ListOfBooksActivity extends ListActivity {

	/**
	 * Called when the activity is first created. Fills the list of books.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate so the theme and locale are in place before any view is
		// created.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);

		// Prepare data
		final ArrayList<Integer> titleStrings = new ArrayList<>();
		// titleStrings and iconResources are parallel lists: element i of one belongs with element
		// i of the other. Any addition must go into both, in the same order.
		final ArrayList<Integer> iconResources = new ArrayList<>();

		titleStrings.add(2131624125);
		iconResources.add(2131230841);

		titleStrings.add(2131624297);
		iconResources.add(2131230841);

		titleStrings.add(2131624218);
		iconResources.add(2131230841);

		titleStrings.add(2131624145);
		iconResources.add(2131230841);

		titleStrings.add(2131624185);
		iconResources.add(2131230841);

		titleStrings.add(2131624219);
		iconResources.add(2131230841);

		titleStrings.add(2131623993);
		iconResources.add(2131230841);

		titleStrings.add(2131624146);
		iconResources.add(2131230841);

		titleStrings.add(2131624214);
		iconResources.add(2131230841);

		titleStrings.add(2131624255);
		iconResources.add(2131230841);

		titleStrings.add(2131624026);
		iconResources.add(2131230841);

		ArrayList<LabeledIcon> items = new ArrayList<>();
		Resources res = getResources();
		for (int i = 0; i < titleStrings.size(); i++) {
			items.add(new LabeledIcon(getString(titleStrings.get(i)), res.getDrawable(iconResources.get(i))));
		}

		ResultListAdapter adapter = new ResultListAdapter(this, items);
		setListAdapter(adapter);

		ListView listView = getListView();

		// The listener gets the same titleStrings list, so a clicked position matches the
		// adapter's item order.
		listView.setOnItemClickListener(new ListItemClickListener(this, 1, titleStrings));
	}
}
