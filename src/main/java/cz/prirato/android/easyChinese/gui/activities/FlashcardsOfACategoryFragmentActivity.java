/*
 * Shows the words of one category, whose id arrives as the intent extra "category_key", and lets
 * the user add, edit, copy, move and delete them. On a fresh start and on every onRestart, a
 * FlashcardTask is started to load the words. showFlashcards swaps the loading view for a
 * WordListFragment over the words list and enables the buttons. After recreation the words come
 * back from the saved state and the existing fragment is reused. Copy, move and delete read the
 * checked rows through getCheckedWords and pass them to dialog listeners. Edit starts EditActivity
 * for a result with request code 0.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.dialogs.DialogAction;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import app.flashcards.FlashcardDialogListener;
import app.flashcards.FlashcardTask;
import app.flashcards.ListAdapter;

import app.dictionary.ui.WordListFragment;

import app.dictionary.model.ChineseEntry;
import app.dictionary.model.Category;

import app.database.WordDatabase;

public class FlashcardsOfACategoryFragmentActivity extends FragmentActivity {
  public WordListFragment flashcardsFragment;
  public List words; //variable where words in ListView are stored
  /**
   * Read from the extra in onCreate; add passes it on to AddActivity, and transferWords leaves
   * this category out of the targets.
   */
  public int categoryId;
  /**
   * True only when the pronunciation preference is exactly "pi"; a missing preference falls back
   * to the no_pronunciation string and gives false.
   */
  public boolean usePinyinPronunciation;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    String pronunciation = sharedPref.getString("pref_key_type_of_pronunciation", getString(R.string.no_pronunciation));
    
    if (pronunciation.equals("pi")) usePinyinPronunciation = true;
    else usePinyinPronunciation = false;
    
    setContentView(R.layout.activity_category_flashcards);
    
    Bundle extras = getIntent().getExtras();
    // The extras are required here, so this screen must be started with a category_key extra.
    categoryId = extras.getInt("category_key");
    if (savedInstanceState == null) {
      FlashcardTask task = new FlashcardTask(this, 0);
      task.execute(new Integer[]{null, null});
    }
    else {
      // After recreation the loading view may still be in the inflated layout, so it is removed,
      // and the restored fragment and saved words are taken over without loading again.
      View loadingView = findViewById(R.id.loading_view);
      if (loadingView != null) {
        View layout = findViewById(R.id.loading_layout);
        if (layout != null) ((FrameLayout) layout).removeView(loadingView);
      }
      flashcardsFragment = (WordListFragment) getSupportFragmentManager().findFragmentById(R.id.loading_layout);
      words = (List) savedInstanceState.getSerializable("words_key");
    }
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 0 is the flag onContextItemSelected uses to start EditActivity; a cancelled
    // edit or any other request shows nothing.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      Toast.makeText(this, getString(R.string.edit_flashcard_success), Toast.LENGTH_SHORT).show();
    }
  }
  
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.flashcards_of_a_category_options_menu, menu);
  }
  
  @Override
  public final boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    
    switch (item.getItemId()) {
    case R.id.edit:
      // The row position indexes words directly, so words must be in the same order as the
      // fragment's rows.
      ChineseEntry flashcard = (ChineseEntry) words.get(info.position);
      int flag = 0;
      
      Intent editIntent = new Intent(this, EditActivity.class);
      editIntent.putExtra("word", flashcard);
      this.startActivityForResult(editIntent, flag);
      
      return true;

    default:
      return super.onContextItemSelected(item);
    }
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // words is cast to Serializable to be stored; onCreate reads it back under the same key after
    // recreation.
    outState.putSerializable("words_key", (Serializable) words);
  }
  
  /**
   * Adds a new word.
   */
  public void add(View view) {
    Intent addIntent = new Intent(this, AddActivity.class);
    // The key is spelled Category_key, which is what AddActivity reads, so the new word goes
    // straight into this category without the category dialog.
    addIntent.putExtra("Category_key", categoryId);
    startActivity(addIntent);
  }
  
  /**
   * Shows the words in the list fragment and enables the category buttons.
   */
  public static void showFlashcards(FlashcardsOfACategoryFragmentActivity activity) {
    // This is the same removal as in onCreate, so it works whether or not the loading view is
    // still present.
    View loadingView = activity.findViewById(R.id.loading_view);
    if (loadingView != null) {
      View layout = activity.findViewById(R.id.loading_layout);
      if (layout != null) ((FrameLayout) layout).removeView(loadingView);
    }
    
    WordListFragment flashcardsFragment = (WordListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_layout);
    
    // With no fragment in the container, a new one gets the words as arguments and replaces the
    // loading area. Otherwise the existing fragment gets the new list and a fresh adapter in mode
    // 2.
    if (flashcardsFragment == null) {
      activity.flashcardsFragment = new WordListFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("words_key", (Serializable) activity.words);
      activity.flashcardsFragment.setArguments(bundle);
      
      //put the shown flashcards into the application GUI
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.loading_layout, activity.flashcardsFragment);
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // fade transition
      try {transaction.commit();} catch (Exception e) {}
    }
    else {
      activity.flashcardsFragment = flashcardsFragment;
      flashcardsFragment.items = activity.words;
      flashcardsFragment.setListAdapter(new ListAdapter(2, flashcardsFragment));
    }
    
    // Add stays enabled for an empty category, while move, copy and delete need at least one word.
    boolean containsElements = !(activity.words.size() == 0);
    
    //enable buttons
    activity.findViewById(R.id.add).setEnabled(true);
    activity.findViewById(R.id.move).setEnabled(containsElements);
    activity.findViewById(R.id.copy).setEnabled(containsElements);
    activity.findViewById(R.id.delete).setEnabled(containsElements);
  }

  /**
  * Copies or moves the checked flashcards to another category.
  * 
  * @param isMove true to move the flashcards, false to copy them
  */
  public final void transferWords(boolean isMove) {
    LinkedList checkedWords = getCheckedWords();

    // When nothing is checked, only a toast is shown and no database is opened.
    final int checkedCount = checkedWords.size();
    
    //the user hasn't selected any words
    if (checkedCount == 0) {
      final String notification = getString(R.string.no_flashcards_selected);
      Toast.makeText(this, notification, Toast.LENGTH_SHORT).show();
      return;
    }
    
    WordDatabase database = new WordDatabase(this);
    database.openDatabase();
    Category[] allCategories = database.getCategories(false);
    database.closeResources();
    
    //copy/move flashcards to the other existing categories
    if (allCategories.length != 1) {
      //leave the current category out of the categories array
      Category[] otherCategories = new Category[allCategories.length - 1];
      int otherCategoriesIter = 0;
      for (int allCategoriesIter = 0; allCategoriesIter < allCategories.length; allCategoriesIter++)
        if (allCategories[allCategoriesIter].id != categoryId) {
          otherCategories[otherCategoriesIter] = allCategories[allCategoriesIter];
          otherCategoriesIter++;
        }
      // The listener gets the move flag, the checked words and the same array the select dialog
      // shows, so a chosen index maps to the right category.
      FlashcardDialogListener moveFlashcardDialogListener = new FlashcardDialogListener(this, isMove, checkedWords, otherCategories);
      AppUtils.showSelectDialog(this, otherCategories, moveFlashcardDialogListener);
    }
    
    //the only category cannot accept copied or moved new flashcards
    else {
      // With exactly one category there is no other target, so an input dialog is shown instead,
      // and its EditText is passed to the listener along with the move flag and the checked words.
      final EditText edittext = new EditText(this);
      FlashcardDialogListener moveFlashcardDialogListener = new FlashcardDialogListener(this, edittext, isMove, checkedWords);
      AppUtils.showInputDialog(this, moveFlashcardDialogListener, edittext);
    }
  }
  
  /**
   * Gets all flashcards that are currently checked in the flashcards ListFragment.
   * 
   * @return LinkedList of checked ChineseEntry (words) of the flashcards
   */
  public final LinkedList getCheckedWords() {
    ListFragment list = flashcardsFragment;
    // The checked positions can also hold rows that were checked and then unchecked, so each value
    // is tested, not just each key.
    SparseBooleanArray checkedItemPositions = list.getListView().getCheckedItemPositions();
    LinkedList checkedWords = new LinkedList();
    for (int index = 0; index < checkedItemPositions.size(); index++) {
        final int position = checkedItemPositions.keyAt(index);
        if (checkedItemPositions.valueAt(index)) {
          // Checked words are added in the order the sparse array holds their positions.
          ChineseEntry checkedWord = (ChineseEntry) words.get(position);
          checkedWords.add(checkedWord);
        }
    }
    
    return checkedWords;
  }
  
  /**
   * Method that is called when a user taps the move button.
   */
  public void move(View view) {
    transferWords(true);
  }
  
  /**
   * Method that is called when a user taps the copy button.
   */
  public void copy(View view) {
    transferWords(false);
  }

  /**
   * Deletes the flashcards selected by the user.
   */
  public void delete(View view) {
    LinkedList checkedWords = getCheckedWords();
    
    final int checkedCount = checkedWords.size();
    
    //the user hasn't selected any words
    if (checkedCount == 0) {
      final String notification = getString(R.string.no_flashcards_selected);
      Toast.makeText(this, notification, Toast.LENGTH_SHORT).show();
      return;
    }
    // DialogAction mode 6 receives the checked words; only a positive listener is passed to the
    // confirm dialog.
    DialogAction deleteFlashcardDialogListener = new DialogAction(this, 6, checkedWords);
    
    AppUtils.showConfirmDialog(this, getString(R.string.delete_flashcard_question), deleteFlashcardDialogListener, null, null);
  }
  
  @Override
  public final void onRestart() {
    super.onRestart();
    // Reloading on restart picks up words added in AddActivity or changed in EditActivity while
    // this screen was stopped.
    FlashcardTask task = new FlashcardTask(this, 0);
    task.execute(new Integer[]{null, null});
  }
}
