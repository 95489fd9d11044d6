/*
 * One click listener class serves many dialogs. owner is the screen or task the click acts on, and
 * data is what the click needs: a Category array indexed by which, an EditText holding a typed
 * name, one Category, a list of words, or a Context. Both are cast according to mode. Each
 * category change opens its own WordDatabase for the click. The category-list paths then reload
 * the list, and the two delete paths also purge words left in no category.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.database.WordDatabase;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.Category;
import app.flashcards.AddDialogListener;
import app.flashcards.ImportBookVocabularyTask;
import app.util.AppUtils;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.AddActivity;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;
import cz.prirato.android.easyChinese.gui.activities.FlashcardsOfACategoryFragmentActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * The button of a category or word dialog. mode picks the effect: 2 saves the new word in the
 * picked category, 3 in a newly named one, 4 deletes a category, 5 creates one, 6 deletes the
 * checked words of a category, 7 and 8 import the book vocabulary into a newly named or a picked
 * category. The two-argument form is the Cancel button of the book import's progress dialog.
 */
public final class DialogAction implements DialogInterface.OnClickListener {

	/**
	 * Typed as Object so that one class fits every dialog; a value that doesn't match its mode
	 * fails the cast with ClassCastException when the button is clicked.
	 */
	public final Object owner;
	public final int mode;
	public final Object data;

	public DialogAction(Object owner, int mode, Object data) {
		this.owner = owner;
		this.mode = mode;
		this.data = data;
	}

	/**
	 * Mode 0 matches no case, so the click reaches default, and the Context becomes data for the
	 * stopping message.
	 */
	public DialogAction(ImportBookVocabularyTask task, Context context) {
		this(task, 0, context);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 2: {
				AddActivity activity = ((AddDialogListener) owner).activity;
				// which is the tapped row; showSelectDialog lists the categories in array order,
				// so it indexes this same array.
				activity.saveWord(((Category[]) data)[which].id);
				break;
			}
			case 3: {
				AddActivity activity = (AddActivity) owner;
				String name = ((EditText) data).getText().toString();
				// An empty name shows a toast and saves nothing, while the dialog still closes.
				if (name.equals(""))
					AppUtils.showEmptyNameError(activity);
				else
					activity.saveWord((int) activity.database.insertCategory(name));
				break;
			}
			case 4: {
				CategoriesListActivity activity = (CategoriesListActivity) owner;
				WordDatabase db = new WordDatabase(activity);
				db.openDatabase();
				String[] id = new String[] { String.valueOf(((Category) data).id) };
				// The category's links go first, so the purge that follows can see which words
				// were only in this category; a word also in another category keeps its row.
				db.database.delete("words_categories", "category = ?", id);
				db.database.delete("categories", "_id = ?", id);
				deleteWordsWithoutCategory(db);
				// reloadCategories also closes the database, so no closeResources call is needed
				// here.
				reloadCategories(activity, db);
				break;
			}
			case 5: {
				CategoriesListActivity activity = (CategoriesListActivity) owner;
				String name = ((EditText) data).getText().toString();
				WordDatabase db = new WordDatabase(activity);
				db.openDatabase();
				// With no category yet, reloading shows the no-categories dialog again.
				if (name.equals(""))
					AppUtils.showEmptyNameError(activity);
				else
					db.insertCategory(name);
				reloadCategories(activity, db);
				break;
			}
			case 6: {
				// The words leave this category; a word then in no category at all is deleted.
				FlashcardsOfACategoryFragmentActivity activity = (FlashcardsOfACategoryFragmentActivity) owner;
				LinkedList words = (LinkedList) data;
				WordDatabase db = new WordDatabase(activity);
				db.openDatabase();
				// activity.categoryId limits each delete: entry 7, linked to categories 2 and 3
				// and deleted from 2, keeps its link to 3 and its row.
				for (Object word : words)
					db.database.delete("words_categories", "word = ? AND category = ?", new String[] {
							String.valueOf(((ChineseEntry) word).entryId), String.valueOf(activity.categoryId) });
				deleteWordsWithoutCategory(db);
				db.closeResources();
				// The in-memory list is trimmed to match the database before the flashcards are
				// shown again; removeAll matches entries by equals.
				activity.words.removeAll(words);
				FlashcardsOfACategoryFragmentActivity.showFlashcards(activity);
				break;
			}
			case 7:
			case 8: {
				ImportBookVocabularyActivity activity = (ImportBookVocabularyActivity) owner;
				int categoryId;
				if (mode == 8) {
					categoryId = ((Category[]) data)[which].id;
				} else {
					String name = ((EditText) data).getText().toString();
					if (name.equals("")) {
						AppUtils.showEmptyNameError(activity);
						// break leaves the switch before a task is built, so an empty name imports
						// nothing.
						break;
					}
					WordDatabase db = new WordDatabase(activity);
					db.openDatabase();
					// The database is closed before the task starts; only the id is passed on.
					categoryId = (int) db.insertCategory(name);
					db.closeResources();
				}
				// A new task is built for every click, because an AsyncTask can be executed only
				// once.
				activity.task = new ImportBookVocabularyTask(activity);
				activity.task.execute(new Integer[] { categoryId });
				break;
			}
			default: {
				// Stops the book import; the task dismisses this message once it has stopped.
				ImportBookVocabularyTask task = (ImportBookVocabularyTask) owner;
				synchronized (task) {
					task.cancelled = true;
				}
				// data is the Context passed to the two-argument constructor.
				task.confirmDialog = new AlertDialog.Builder((Context) data).setMessage(R.string.import_stopping).show();
				break;
			}
		}
	}

	/**
	 * Words reach the user only through a category, so a word left in none is deleted with it:
	 * FlashcardActivity counts every row of words as something to practise, and with words but no
	 * category its category dialog fails on the null from getCategories.
	 */
	private static void deleteWordsWithoutCategory(WordDatabase db) {
		// A subquery over words_categories removes every words row that no link references,
		// whichever category it lost.
		db.database.execSQL("DELETE FROM words WHERE _id NOT IN (SELECT word FROM words_categories)");
	}

	/**
	 * Re-reads the categories as CategoriesListActivity.onRestart does, then closes the database.
	 */
	private static void reloadCategories(CategoriesListActivity activity, WordDatabase db) {
		// A null result is kept as null rather than turned into an empty list, and loadCategories
		// then redraws from it.
		Category[] cats = db.getCategories(false);
		// Closed right after the read, so every path through this method leaves the database
		// closed.
		db.closeResources();
		if (cats == null) activity.categories = null;
		else {
			activity.categories = new ArrayList<Category>();
			Collections.addAll(activity.categories, cats);
		}
		activity.loadCategories();
	}
}
