/*
 * Edits one stored word. onCreate takes a ChineseEntry from the intent extra "word" and fills the
 * Form fields with it. edit writes the fields back to both the entry and its row in the words
 * table, then finishes with a result whose data carries the updated entry. Without extras the
 * screen finishes at once with RESULT_CANCELED. FlashcardsOfACategoryFragmentActivity starts this
 * screen for a result and shows a toast on RESULT_OK.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;

import cz.prirato.android.easyChinese.R;

import cz.prirato.android.easyChinese.gui.Form;

import app.dictionary.model.ChineseEntry;

import app.database.WordsDatabaseHelper;

public class EditActivity extends Form {
  public ChineseEntry word;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit);
    
    initViews();
    
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }
    
    // ChineseEntry carries the pinyin in toneDigits, which edit() writes back.
    word = (ChineseEntry) extras.getSerializable("word");
    
    //fill the widgets with values
    traditionalInput.setText(word.traditional == null ? "" : word.traditional);
    // Null Chinese fields are shown as empty text; edit reverses this by turning empty text back
    // into null.
    simplifiedInput.setText(word.simplified == null ? "" : word.simplified);
    englishInput.setText(word.definition);
    measureWordTraditionalInput.setText(word.measureWordTraditional  == null ? "" : word.measureWordTraditional);
    measureWordSimplifiedInput.setText(word.measureWordSimplified == null ? "" : word.measureWordSimplified);
    pinyinInput.setText(word.toneDigits);
  }
  
  public void edit(View v) {
    // When Form's validateInput fails, the screen stays open and neither the entry nor the
    // database is changed.
    if (!validateInput()) return;
    
    int resultCode = Activity.RESULT_CANCELED;
    
    SQLiteOpenHelper dictionaryDatabaseHelper = new WordsDatabaseHelper(this);
    SQLiteDatabase wordDB = dictionaryDatabaseHelper.getWritableDatabase();
    wordDB.setLockingEnabled(false);

    // The entry object itself is changed before the update, so it holds the edited values even if
    // no row is updated.
    word.traditional = traditionalInput.getText().toString().equals("") ? null : traditionalInput.getText().toString();
    word.simplified  = simplifiedInput.getText().toString().equals("") ? null : simplifiedInput.getText().toString();
    word.measureWordTraditional = measureWordTraditionalInput.getText().toString().equals("") ? null : measureWordTraditionalInput.getText().toString();
    word.measureWordSimplified = measureWordSimplifiedInput.getText().toString().equals("") ? null : measureWordSimplifiedInput.getText().toString();
    word.toneDigits = pinyinInput.getText().toString();
    // pinyin and tones are cleared so that only toneDigits holds the new pronunciation; they are
    // not derived here.
    word.pinyin = null;
    word.tones = null;
    word.definition = englishInput.getText().toString();
    
    // The row is matched by the entry's entryId, bound as the single argument of the _id clause.
    String[] args = new String[] {Integer.toString(word.entryId)};    
    
    ContentValues values = new ContentValues();
    values.put("traditional_chinese", word.traditional);
    values.put("simplified_chinese", word.simplified);
    values.put("measure_word_traditional_chinese", word.measureWordTraditional);
    values.put("measure_word_simplified_chinese", word.measureWordSimplified);
    values.put("pinyin", word.toneDigits);
    values.put("english", word.definition);

    // RESULT_OK only when exactly one row with this _id changed. With zero rows (also when the
    // edit would duplicate another word) the result is RESULT_CANCELED, but the edited word is
    // still returned.
    if (wordDB.updateWithOnConflict("words", values, "_id = ?", args, SQLiteDatabase.CONFLICT_IGNORE) == 1) {
      resultCode = Activity.RESULT_OK;
    }
    
    Intent data = new Intent();
    data.putExtra("word", word);
    setResult(resultCode, data);
    // The database and its helper are closed before finish, on both result paths.
    wordDB.close();
    dictionaryDatabaseHelper.close();
    finish();
  }
}
