/*
 * Handles a button click in a dialog of AddActivity, choosing what to do by the action code given
 * at construction. Action 0 builds an empty text field with a category-name hint and opens an
 * input dialog whose DialogAction (code 3) receives that field.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.widget.EditText;

import app.dialogs.DialogAction;
import app.dictionary.model.Category;
import app.util.AppUtils;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.AddActivity;

public final class AddDialogListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final AddActivity activity;
  
  public AddDialogListener( AddActivity theActivity, int theAction )
  {
    action = theAction;
    activity = theActivity;
  }
  
  @Override
  public final void onClick( DialogInterface dialog, int which )
  {
    AddActivity theActivity = activity;
    
    switch ( action )
    {
      case 0:
        EditText input = new EditText( theActivity );
        input.setHint( theActivity.getString( R.string.category_name_hint ) );
        
        AppUtils.showInputDialog( theActivity, new DialogAction( theActivity, 3, input ), input);
        break;
      default:
        // Any other action loads the categories and opens a selection list; the same array goes to
        // the list and to its DialogAction (code 2), so both see the same entries.
        Category[] categories = theActivity.database.getCategories( false );
        
        AppUtils.showSelectDialog( theActivity, categories, new DialogAction( this, 2, categories ) );
    }
  }
}
