/*
 * Handles the two buttons of a dialog on the book-vocabulary import screen. One button opens a
 * text-input dialog for a new category name. The other loads the existing categories and shows
 * them in a selection dialog. Both hand the next choice to a DialogAction, with action code 7 for
 * a typed name and 8 for a picked category.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.widget.EditText;

import app.database.WordDatabase;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;

import app.dialogs.DialogAction;
import app.util.AppUtils;
import common.ImportHost;

public final class BookVocabularyDialogListener implements DialogInterface.OnClickListener {

    // 0: ask for a new category name, otherwise pick an existing category
    public final int kind;
    public final ImportHost host;

    public BookVocabularyDialogListener(ImportHost importHost, int kind) {
        this.kind = kind;
        this.host = importHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImportHost host = this.host;

        switch (this.kind) {
            case 0:
                Object activity = host.activity;
                ImportBookVocabularyActivity ibva = (ImportBookVocabularyActivity) activity;
                // getClass() only forces a null check on the cast activity, so a null activity
                // fails here before any dialog is built.
                ibva.getClass();
                EditText et = new EditText(ibva);
                et.setHint(ibva.getString(R.string.category_name));

                AppUtils.showInputDialog(ibva, new DialogAction(ibva, 7, et), et);
                break;
            default:
                Object activity2 = host.activity;
                ImportBookVocabularyActivity ibva2 = (ImportBookVocabularyActivity) activity2;
                ibva2.getClass();
                WordDatabase db = new WordDatabase(ibva2);
                // The database is opened only to read the category list and is closed before the
                // dialog shows. The selection dialog and its action work from the array alone.
                db.openDatabase();
                Category[] categories = db.getCategories(false);
                db.closeResources();

                AppUtils.showSelectDialog(ibva2, categories, new DialogAction(ibva2, 8, categories));
                break;
        }
    }
}
