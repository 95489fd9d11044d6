package cz.prirato.android.easyChinese.gui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util.AppUtils;
import cz.prirato.android.easyChinese.R;

/**
 * "Create category" button. It asks for a name, and the import starts only once a non-empty name
 * is confirmed.
 */
final class ImportListActivity$2$2 implements DialogInterface.OnClickListener {
	ImportListActivity$2$2(ImportListActivity$2 parent) {
		this.parent = parent;
	}

	public final void onClick(final DialogInterface dialog, final int id)
	{
		EditText input = new EditText(parent.activity);
		input.setHint(parent.activity.getString(R.string.name_of_new_category));
		
		AppUtils.showInputDialog(parent.activity, new ImportListActivity$3(parent.activity, input, parent.activity.importTask), input);
	}

	final ImportListActivity$2 parent;
}
