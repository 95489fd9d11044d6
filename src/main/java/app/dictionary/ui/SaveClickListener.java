package app.dictionary.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.database.WordDatabase;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.Category;

/**
 * Dialog click handler with two modes. Mode 0 holds an EditText and files the entry under a new
 * category named by its text. Mode 1 holds a Category array and files it under the category
 * picked by the clicked index.
 */
public final class SaveClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Context context;
    public final Object source;
    public final ChineseEntry entry;
    public final String chinese;
    public final String pinyin;
    public final String translation;

    public SaveClickListener(Context context, EditText editText, ChineseEntry entry, String chinese, String pinyin, String translation) {
        this.mode = 0;
        this.context = context;
        this.source = editText;
        this.entry = entry;
        this.chinese = chinese;
        this.pinyin = pinyin;
        this.translation = translation;
    }

    public SaveClickListener(ChineseEntry entry, String chinese, String pinyin, String translation, Category[] categories, Context context) {
        this.mode = 1;
        this.entry = entry;
        this.chinese = chinese;
        this.pinyin = pinyin;
        this.translation = translation;
        this.source = categories;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                WordDatabase vocabularyDatabase = new WordDatabase(this.context);
                vocabularyDatabase.openDatabase();
                // The category is inserted and this connection closed before saveEntry runs,
                // because saveEntry opens its own WordDatabase.
                long newCategoryId = vocabularyDatabase.insertCategory(((EditText) this.source).getText().toString());
                vocabularyDatabase.closeResources();
                SearchResultsFragment.saveEntry((int) newCategoryId, this.context, this.chinese, this.pinyin, this.translation, this.entry);
                return;
            default:
                dialogInterface.dismiss();
                // The clicked index selects from the array, so the dialog's items must be listed
                // in the same order as the array.
                SearchResultsFragment.saveEntry(((Category[]) this.source)[which].id, this.context, this.chinese, this.pinyin, this.translation, this.entry);
                return;
        }
    }
}
