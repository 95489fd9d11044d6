/*
 * Completes a move or copy of selected flashcards once the user types a target category name or
 * picks a category from a list. Both paths open the word database, then either move the selected
 * words out of the open category or link them to the target as well. They then close the database
 * and dismiss the dialog. On a move, the activity's in-memory word list drops the moved items and
 * the flashcards are redrawn. Either way, a short toast reports a move or a copy.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.database.WordDatabase;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.FlashcardsOfACategoryFragmentActivity;

import java.util.LinkedList;

public final class FlashcardDialogListener implements DialogInterface.OnClickListener {

    // 0: category typed into the EditText, 1: category picked from the list
    public final int kind;
    public final FlashcardsOfACategoryFragmentActivity activity;
    /**
     * Holds the EditText for kind 0 or the Category array that filled the list for kind 1. Each
     * constructor fixes the kind that matches it, and onClick casts by kind.
     */
    public final Object input;
    /**
     * True moves the words out of the open category. False copies them and leaves them where they
     * are.
     */
    public final boolean removeSelected;
    public final LinkedList items;

    public FlashcardDialogListener(FlashcardsOfACategoryFragmentActivity activity, EditText editText, boolean removeSelected, LinkedList items) {
        this.kind = 0;
        this.activity = activity;
        this.input = editText;
        this.removeSelected = removeSelected;
        this.items = items;
    }

    public FlashcardDialogListener(FlashcardsOfACategoryFragmentActivity activity, boolean removeSelected, LinkedList items, Category[] versions) {
        this.kind = 1;
        this.activity = activity;
        this.removeSelected = removeSelected;
        this.items = items;
        this.input = versions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int messageId = 0;
        switch (this.kind) {
            case 0: {
                FlashcardsOfACategoryFragmentActivity ffa = this.activity;
                WordDatabase db = new WordDatabase(ffa);
                db.openDatabase();

                // The returned category id is narrowed to int below. If it equals the open
                // category's id, nothing is moved or linked and only the dialog closes.
                long newCategory = db.insertCategory(((EditText) this.input).getText().toString());
                if (newCategory == ffa.categoryId) {
                    db.closeResources();
                    dialog.dismiss();
                } else {
                    if (this.removeSelected) {
                        db.moveWordsToCategory(this.items, ffa.categoryId, (int) newCategory);
                    } else {
                        db.linkWordsToCategory(this.items, (int) newCategory);
                    }
                    db.closeResources();
                    dialog.dismiss();
                    if (this.removeSelected) {
                        // removeAll drops every list entry equal to a moved item, so the redrawn
                        // flashcards show only what remains in this category.
                        ffa.words.removeAll(this.items);
                        FlashcardsOfACategoryFragmentActivity.showFlashcards(ffa);
                        messageId = R.string.flashcard_move;
                    } else {
                        messageId = R.string.flashcard_copy;
                    }
                    Toast.makeText(ffa, ffa.getString(messageId), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                FlashcardsOfACategoryFragmentActivity ffa = this.activity;
                WordDatabase db = new WordDatabase(ffa);
                db.openDatabase();

                if (this.removeSelected) {
                    int categoryId = ffa.categoryId;
                    // which is the tapped row of the selection dialog and indexes the same
                    // Category array that filled the list. For example, which 2 targets the third
                    // category's id.
                    int version = ((Category[]) this.input)[which].id;
                    db.moveWordsToCategory(this.items, categoryId, version);
                } else {
                    int version = ((Category[]) this.input)[which].id;
                    db.linkWordsToCategory(this.items, version);
                }
                db.closeResources();
                dialog.dismiss();

                if (this.removeSelected) {
                    // As in kind 0, only a move changes the activity's list and redraws it; a copy
                    // leaves the screen unchanged.
                    ffa.words.removeAll(this.items);
                    FlashcardsOfACategoryFragmentActivity.showFlashcards(ffa);
                    messageId = R.string.flashcard_move;
                } else {
                    messageId = R.string.flashcard_copy;
                }
                Toast.makeText(ffa, ffa.getString(messageId), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
