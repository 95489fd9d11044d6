/*
 * Maps a tapped position to a book by indexing items, so items must stay in the same order as the
 * list's rows. A tap past the end of items throws IndexOutOfBoundsException.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;

import java.util.ArrayList;

/**
 * A tap in the list of books opens that book's vocabulary lists. The items are the books' title
 * string ids, in list order.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	public final Activity activity;
	public final int kind;
	public final ArrayList<Integer> items;

	public ListItemClickListener(Activity activity, int kind, ArrayList<Integer> items) {
		this.activity = activity;
		this.kind = kind;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ImportBookVocabularyActivity.class);
		// Only the title's string id is sent, under name_of_book, not the position or the row id.
		intent.putExtra("name_of_book", items.get(position).intValue());
		activity.startActivity(intent);
	}
}
