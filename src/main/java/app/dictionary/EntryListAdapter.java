package app.dictionary;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.dictionary.model.ChineseEntry;
import app.dictionary.model.TextSizes;

import java.util.List;

/**
 * List adapter over ChineseEntry items. entries must hold only ChineseEntry, because they are cast
 * in getView.
 */
public final class EntryListAdapter extends BaseAdapter {

	public final FragmentActivity context;

	public final List entries;
	public final String chineseEntries;
	public final TextSizes textSizes;
	public final Typeface typeface;

	public EntryListAdapter(FragmentActivity context, List entries, String chineseEntries, TextSizes textSizes,
			Typeface typeface) {
		this.context = context;
		this.entries = entries;
		this.chineseEntries = chineseEntries;
		this.textSizes = textSizes;
		this.typeface = typeface;
	}

	public int getCount() {
		return entries.size();
	}

	public Object getItem(int position) {
		return entries.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids do not follow an entry when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ChineseEntry entry = (ChineseEntry) entries.get(position);

		// A reused row keeps the typeface and text sizes it was built with; only its content is
		// rebound. A row without a pinyin line (tone mode 2) serves only entries of that mode.
		if (convertView == null || (((EntryView) convertView).pinyinView == null) != (entry.toneMode == 2)) {
			convertView = new EntryView(context, entry, chineseEntries, textSizes, typeface);
		} else {
			final EntryView entryView = (EntryView) convertView;
			entryView.bind(entry, chineseEntries, context);
		}
		return convertView;
	}

}
