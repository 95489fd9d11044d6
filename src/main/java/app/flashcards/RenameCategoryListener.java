/*
 * Renames a category when its dialog is confirmed. It writes the text field's content to the
 * categories table row with the category's id, then updates the in-memory Category, reloads the
 * activity's list and shows a toast for success or failure.
 */
package app.flashcards;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

import app.database.WordsDatabaseHelper;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;

public final class RenameCategoryListener
  implements DialogInterface.OnClickListener
{
  public final CategoriesListActivity activity;
  public final EditText input;
  public final Category category;
  
  public RenameCategoryListener( CategoriesListActivity theActivity, EditText theInput, Category theCategory )
  {
    activity = theActivity;
    input = theInput;
    category = theCategory;
  }
  
  @Override
  public final void onClick( DialogInterface dialog, int which )
  {
    String newName = input.getText().toString();
    CategoriesListActivity theActivity = activity;
    // A new helper and connection are opened for this single update and closed again before the
    // toast.
    WordsDatabaseHelper db = new WordsDatabaseHelper( theActivity );
    SQLiteDatabase database = db.getWritableDatabase();
    database.setLockingEnabled(false);
    
    ContentValues values = new ContentValues();
    values.put( "name", newName );
    // A name that another category already has is ignored (count 0), which gives rename_error.
    int count = database.updateWithOnConflict("categories", values, "_id = ?", new String[] { String.valueOf( category.id ) }, SQLiteDatabase.CONFLICT_IGNORE );
    
    // Success needs exactly one changed row; a missing id or an ignored conflict both give 0.
    boolean success = count == 1;
    
    database.close();
    db.close();
    
    int captionId;
    
    if ( success )
    {
      // The held Category is changed only after the database accepts the name, and then the list
      // is reloaded from the activity.
      category.name = newName;
      
      theActivity.loadCategories();
      
      captionId = R.string.rename_ok;
    }
    else
      captionId = R.string.rename_error;
    
    Toast.makeText( theActivity, theActivity.getString(captionId), Toast.LENGTH_SHORT ).show();
  }
}
