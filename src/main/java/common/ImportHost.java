/*
 * Two controls share this View click listener and are told apart by kind; activity is typed as
 * Object and cast per kind, to an ImportBookVocabularyActivity for kind 3 and to a CheckBox for
 * any other kind. Kind 3 makes one short database check, then lets BookVocabularyDialogListener
 * continue with this object as its owner.
 */
package common;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import app.database.WordDatabase;
import app.flashcards.BookVocabularyDialogListener;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;

/**
 * Kind 3 is the Import button of ImportBookVocabularyActivity: it asks whether the words go to a new
 * category or an existing one (only a new one when there are no categories yet). Kind 4 toggles
 * the check box of a dictionary row.
 */
public final class ImportHost implements View.OnClickListener {

    public final int kind;
    public final Object activity;

    public ImportHost(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                ImportBookVocabularyActivity ibva = (ImportBookVocabularyActivity) activity;
                WordDatabase db = new WordDatabase(ibva);
                db.openDatabase();
                // The database is open only for this check and is closed before any dialog shows.
                boolean hasCategories = db.hasCategories();
                db.closeResources();
                if (hasCategories) {
                    // setCancelable(false) leaves the two buttons as the only ways out of the
                    // question.
                    new AlertDialog.Builder(ibva).setMessage(R.string.create_category_or_use_existing).setCancelable(false)
                            .setPositiveButton(ibva.getString(R.string.button_create_category), new BookVocabularyDialogListener(this, 0))
                            .setNegativeButton(ibva.getString(R.string.button_select_category), new BookVocabularyDialogListener(this, 1))
                            .show();
                } else {
                    // Calling the listener directly, with no dialog, skips the question and takes
                    // the create-category branch.
                    new BookVocabularyDialogListener(this, 0).onClick(null, 0);
                }
                break;
            default:
                ((CheckBox) activity).toggle();
                break;
        }
    }
}
