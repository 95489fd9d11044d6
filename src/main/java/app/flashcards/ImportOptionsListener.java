/*
 * Handles the two answers to the import question. One builds a text field and shows an input
 * dialog for a new category name. The other reads the existing categories and shows them for
 * selection. Either way, the next choice goes to an ImportDialogListener that carries the same
 * file URI.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import app.database.WordDatabase;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportActivity;

import app.util.AppUtils;

public final class ImportOptionsListener implements DialogInterface.OnClickListener {

    // 0: ask for a new category name, otherwise pick an existing category
    public final int kind;
    public final ImportActivity activity;
    public final Uri uri;

    public ImportOptionsListener(ImportActivity importActivity, Uri uri, int kind) {
        this.kind = kind;
        this.activity = importActivity;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImportActivity importActivity = this.activity;

        switch (this.kind) {
            case 0:
                EditText et = new EditText(importActivity);
                et.setHint(importActivity.getString(R.string.category_name));
                // The same EditText goes to both the dialog and the listener, so the listener
                // reads what the user typed when the button is pressed.
                AppUtils.showInputDialog(importActivity, new ImportDialogListener(et, importActivity, uri), et);
                break;
            default:
                WordDatabase db = new WordDatabase(importActivity);
                // The categories are read and the database is closed before the dialog appears.
                // The listener keeps the array so a tapped row can be mapped back to its category
                // id.
                db.openDatabase();
                Category[] categories = db.getCategories(false);
                db.closeResources();
                AppUtils.showSelectDialog(importActivity, categories, new ImportDialogListener(importActivity, categories, uri));
                break;
        }
    }
}
