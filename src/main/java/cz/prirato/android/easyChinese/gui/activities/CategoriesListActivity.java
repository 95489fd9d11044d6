/*
 * Lists the user's word categories and lets the user create, open, rename and delete them.
 * onCreate and onRestart each read the categories from a briefly opened WordDatabase into the
 * shared categories list. loadCategories then sets a ListAdapter, or, when there are no
 * categories, shows a confirm dialog and clears the adapter. A tap on a row goes to
 * ChooseItemClickListener. A long press opens a context menu whose actions start the category's
 * flashcard screen or show rename and delete dialogs. The options menu offers a dialog to create a
 * new category.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cz.prirato.android.easyChinese.R;

import app.dialogs.DialogAction;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import widget.ChooseItemClickListener;

import app.flashcards.CategoriesDialogListener;
import app.flashcards.ListAdapter;
import app.flashcards.RenameCategoryListener;

import app.dictionary.model.Category;

import app.database.WordDatabase;

public class CategoriesListActivity extends ListActivity {
  /**
   * Holds Category objects in the order getCategories returns them, or null rather than empty when
   * it returns null; positions match the list rows, which onContextItemSelected relies on.
   */
  public ArrayList categories;
  public static final int DEFAULT_FLAG = 0;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    // Registering the list view makes a long press on a row call onCreateContextMenu.
    registerForContextMenu(getListView());
    
    WordDatabase database = new WordDatabase(this);
    database.openDatabase();
    Category[] cats = database.getCategories(false);
    // The database is closed right after reading, so this activity keeps no open connection
    // between loads.
    database.closeResources();
    
    if (cats == null) categories = null;
    else {
      categories = new ArrayList<Category>();
      Collections.addAll(categories, cats);
    }
    
    this.loadCategories();
    
    getListView().setOnItemClickListener(new ChooseItemClickListener(2, this));
  }
  
  public final void loadCategories() {
    ListAdapter adapter;
    if (categories != null) {
      adapter = new ListAdapter(DEFAULT_FLAG, this);
    }
    else {
      CategoriesDialogListener dialogClickListener = new CategoriesDialogListener(this, 0);
      CategoriesDialogListener cancelDialogListener = new CategoriesDialogListener(this, 1);
      // Listener modes 0 and 1 handle the confirm and cancel buttons; the list stays without an
      // adapter until the categories are loaded again.
      AppUtils.showConfirmDialog(this, getString(R.string.no_categories), dialogClickListener, cancelDialogListener, null);
      adapter = null;
    }
    setListAdapter(adapter);
  }

  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.long_tap_options_menu, menu);
  }
  
  @Override
  public final boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // info.position is the long-pressed row and is used directly as an index into categories, so
    // the list must still match the rows shown.
    Category category = (Category) categories.get(info.position);
    
    switch (item.getItemId()) {
    case R.id.open:
      int categId = category.id;
      
      Intent categoryIntent = new Intent(this, FlashcardsOfACategoryFragmentActivity.class);
      // The key is the lower-case category_key, which FlashcardsOfACategoryFragmentActivity reads
      // with getInt.
      categoryIntent.putExtra("category_key", categId);
      startActivity(categoryIntent);
      
      return true;
      
    case R.id.rename:
      final EditText edittext = new EditText(this);
      RenameCategoryListener renameDialogListener = new RenameCategoryListener(this, edittext, category);
      AppUtils.showTextInputDialog(this, renameDialogListener, edittext, R.string.rename_category_title, R.string.rename_category_hint);
      return true;
      
    case R.id.delete:
      // DialogAction mode 4 gets the category to delete; only a positive listener is given, and
      // the other two arguments are null.
      DialogAction yesDeleteListener = new DialogAction(this, 4, category);
      AppUtils.showConfirmDialog(this, getString(R.string.delete_category_question), yesDeleteListener, null, null);
      return true;
      
    default:
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.import_export_options_top_menu, menu);
    return true;
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.create_new_category:
      EditText newCategoryTextEdit = new EditText(this);
      // DialogAction mode 5 gets the EditText, so the name typed into the input dialog reaches it.
      DialogAction createNewCategoryListener = new DialogAction(this, 5, newCategoryTextEdit);
      AppUtils.showInputDialog(this, createNewCategoryListener, newCategoryTextEdit);
      return true;
    
    default:
      // Returning false for other items leaves them to the default menu handling.
      return false;
    }
  }
  
  
  /**
   * Reloads the categories when the activity is shown again.
   */
  @Override
  public final void onRestart() {
    // A fresh read picks up categories created, renamed or deleted on other screens, and
    // loadCategories then sets a new adapter over them.
    super.onRestart();
    
    WordDatabase database = new WordDatabase(this);
    database.openDatabase();
    Category[] cats = database.getCategories(false);
    database.closeResources();
    
    if (cats == null) categories = null;
    else {
      categories = new ArrayList<Category>();
      Collections.addAll(categories, cats);
    }
    this.loadCategories();
  }
}
