/*
 * Lets the user type a new word into the form fields inherited from Form and store it in a
 * category. onCreate opens a WordDatabase and reads an optional category id from the intent.
 * onResume reopens that database and onPause closes it, so it is open while the screen is in the
 * foreground. add validates the input and then takes one of three paths: it saves straight into
 * the given category, asks through a dialog when categories exist, or offers an input dialog when
 * none exist. saveWord inserts the row, reports the returned status in a toast and clears the form
 * after a successful insert.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.dialogs.DialogAction;

import app.util.AppUtils;

import cz.prirato.android.easyChinese.gui.Form;

import app.flashcards.AddDialogListener;

import app.database.WordDatabase;

public class AddActivity extends Form {
  /**
   * Set once in onCreate; -1 sends add through a category dialog instead of saving directly.
   */
  public int categoryId;
  /**
   * Opened in onCreate and onResume and closed in onPause; add and saveWord expect it to be open.
   */
  public WordDatabase database;
  /**
   * Used both as the value of the six flag columns in saveWord and as the mode of the positive
   * dialog listener in add.
   */
  public static final int DEFAULT_FLAG = 0;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add);
    
    initViews();
    
    database = new WordDatabase(this);
    database.openDatabase();
    
    // -1 means that no category was passed in
    if (getIntent().getExtras() == null) categoryId = -1;
    else categoryId = getIntent().getExtras().getInt("Category_key", -1);
  }
  
  @Override
  public final void onResume() {
    // onPause closed the database, so it is reopened each time the screen returns; on the first
    // resume it was also just opened in onCreate.
    database.openDatabase();
    super.onResume();
  }
  
  @Override
  public final void onPause() {
    database.closeResources();
    super.onPause();
  }
  
  /**
   * Method called when the user taps the add button.
   */
  public void add(View view) {
    // validateInput comes from Form; when it fails, nothing is saved and no dialog is shown.
    if (!validateInput()) return;
    
    if (categoryId != -1) {
      saveWord(categoryId);
    }
    
    else if (database.hasCategories()) { //there is at least one category for the user to choose
      // The positive button gets mode 0 and the negative button mode 1, which select what each
      // AddDialogListener does when pressed.
      DialogInterface.OnClickListener dialogClickListener = new AddDialogListener(this, DEFAULT_FLAG);
      DialogInterface.OnClickListener goBackDialogListener = new AddDialogListener(this, 1);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.selectcategory_dialog_message).setCancelable(false)
      .setPositiveButton(getString(R.string.selectcategory_dialog_yes), dialogClickListener)
      .setNegativeButton(getString(R.string.selectcategory_dialog_no), goBackDialogListener);
      // The dialog is not cancelable, so the user must press one of its two buttons to leave it.
      builder.create().show();
    }
    else { //there are no categories yet
      final EditText edittext = new EditText(this);
      edittext.setHint(getString(R.string.no_collections));
      
      // DialogAction mode 3 receives this EditText and so can read the text the user types into
      // the input dialog.
      DialogAction saveAction = new DialogAction(this, 3, edittext);
      AppUtils.showInputDialog(this, saveAction, edittext);
    }
  }
  
  /**
   * Method for storing new word in the specific category.
   * 
   * @param categoryID category in which the word is to be saved
   */
  public final void saveWord(int categoryID) {
    // The six style columns are 0, or 10 when the cached pinyin setting is true. The setting is
    // unknown (null) until ImportExportActivity has run in this process.
    int style = 0;
    
    if (Boolean.TRUE.equals(ImportExportActivity.cachedPinyinSetting)) {
      if (!ImportExportActivity.settingLoaded) {
        ImportExportActivity.settingLoaded = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.pref_key_show_pinyin), "0");
        editor.commit();
      }
      style = 10;
    }
    
    // Empty Chinese fields become null, while pinyin and English are passed as typed even when
    // empty. The six flag columns get 0, the boolean gets false and the six style columns get the
    // style chosen above.
    final short status = database.insertWordInCategory(
        traditionalInput.getText().toString().equals("") ? null : traditionalInput.getText().toString(),
            simplifiedInput.getText().toString().equals("") ? null : simplifiedInput.getText().toString(),
                measureWordTraditionalInput.getText().toString().equals("") ? null : measureWordTraditionalInput.getText().toString(),
                    measureWordSimplifiedInput.getText().toString().equals("") ? null : measureWordSimplifiedInput.getText().toString(),
                        pinyinInput.getText().toString(),
                        englishInput.getText().toString(),
                        DEFAULT_FLAG,
                        DEFAULT_FLAG,
                        DEFAULT_FLAG,
                        DEFAULT_FLAG,
                        DEFAULT_FLAG,
                        DEFAULT_FLAG,
                        false,
                        style,
                        style,
                        style,
                        style,
                        style,
                        style,
                        categoryID
        );
    
    String notification;
    // Status 1 means the word is already in the category, 2 means a successful insert and 3 means
    // it was not saved. Any other value shows no message and leaves the form as it is.
    switch(status) {
    case 1:
      notification = getString(R.string.word_already_in_category);
      Toast.makeText(this, notification, Toast.LENGTH_LONG).show();
      break;
    case 3:
      notification = getString(R.string.error_word_not_saved);
      Toast.makeText(this, notification, Toast.LENGTH_LONG).show();
      break;
    case 2:
      notification = getString(R.string.word_added);
      Toast.makeText(this, notification, Toast.LENGTH_SHORT).show();
      // The form is cleared and focus moved back to the first field only after a successful
      // insert, so the next word can be typed at once; on failure the typed text stays for another
      // try.
      traditionalInput.setText(null);
      traditionalInput.requestFocus();
      simplifiedInput.setText(null);
      measureWordTraditionalInput.setText(null);
      measureWordSimplifiedInput.setText(null);
      englishInput.setText(null);
      pinyinInput.setText(null);
      break;
    }
  }
  
}
