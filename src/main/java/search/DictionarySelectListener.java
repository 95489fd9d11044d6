/*
 * Collects the ticked rows of the dictionary list and starts a DataDownloadTask for them, storing
 * the task on the activity as retainedTask. When nothing is ticked, the click falls through to
 * DismissListener instead.
 */
package search;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.dictionary.model.DictionaryDescriptor;
import app.flashcards.DataDownloadTask;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.LinkedList;

/**
 * The download/update button of the dictionary list: downloads the ticked dictionaries. With none
 * ticked it acts as the Cancel button.
 */
public final class DictionarySelectListener implements DialogInterface.OnClickListener {

	public final SearchActivity activity;
	public final CheckBox[] boxes;
	public final LinkedList<DictionaryDescriptor> list;
	public final boolean asNew;
	public final boolean isExt;
	public final boolean downloadRequired;

	public DictionarySelectListener(SearchActivity activity, CheckBox[] boxes, LinkedList<DictionaryDescriptor> list, boolean asNew, boolean isExt, boolean downloadRequired) {
		this.activity = activity;
		this.boxes = boxes;
		this.list = list;
		this.asNew = asNew;
		this.isExt = isExt;
		this.downloadRequired = downloadRequired;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LinkedList<DictionaryDescriptor> chosen = new LinkedList<DictionaryDescriptor>();
		// boxes[i] belongs to list.get(i), so boxes must be no longer than list. The ticked
		// dictionaries keep their list order in chosen.
		for (int i = 0; i < boxes.length; i++)
			if (boxes[i].isChecked()) chosen.add(list.get(i));
		if (chosen.isEmpty()) {
			// The same which is passed on. DismissListener does not use it: it only dismisses the
			// dialog and, when no download is required, starts search.
			new DismissListener(activity, downloadRequired).onClick(dialog, which);
			return;
		}
		// asNew selects 0, and otherwise 1, as the task's first argument. The activity is passed
		// as both of the last two arguments.
		activity.retainedTask = new DataDownloadTask(asNew ? 0 : 1, isExt, false, chosen, activity, activity);
		activity.retainedTask.execute(new Integer[] { null, null });
	}
}
