/*
 * A click opens a second dialog rather than saving anything. The entry and its three texts ride
 * along unchanged into a SaveClickListener, and only that listener's click stores anything.
 * Nothing is kept between clicks, so every click builds a new EditText or reads the categories
 * again.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cz.prirato.android.easyChinese.R;

import app.database.WordDatabase;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.Category;

import app.util.AppUtils;

/**
 * Mode 0 asks for a new name in an input dialog; any other mode lists existing categories to pick
 * from. Both paths save the word and the three texts through SaveClickListener.
 */
public final class CategoryChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Final and set once in the constructor; the same values reach whichever SaveClickListener a
     * click creates.
     */
    public final String chinese;
    public final String pinyin;
    public final String translation;
    public final ChineseEntry word;
    public final Context context;
    public final int mode;

    public CategoryChoiceListener(int mode, Context context, String chinese, String pinyin, String translation, ChineseEntry word) {
        this.mode = mode;
        this.word = word;
        this.chinese = chinese;
        this.pinyin = pinyin;
        this.translation = translation;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (this.mode) {
            case 0: {
                Context context = this.context;
                EditText input = new EditText(context);
                // The input starts empty with only a hint, so pressing OK without typing hands the
                // SaveClickListener an empty name.
                input.setHint(context.getString(R.string.category_name_input_hint));
                AppUtils.showInputDialog(context, new SaveClickListener(context, input, word, chinese,
                        pinyin, translation), input);
                break;
            }
            default: {
                // The database is opened and closed around this single query, so the dialog shows
                // the categories as they were read at this point.
                WordDatabase db = new WordDatabase(context);
                db.openDatabase();
                Category[] categories = db.getCategories(false);
                db.closeResources();
                // One array backs both the listed names and the SaveClickListener, so the index of
                // the tapped row points into the same categories.
                AppUtils.showSelectDialog(context, categories, new SaveClickListener(word, chinese,
                        pinyin, translation, categories, context));
            }
        }
    }
}
