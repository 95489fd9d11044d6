/*
 * Reacts to a click in a dialog of CategoriesListActivity, choosing the behaviour by the kind
 * given at construction; every path dismisses the clicked dialog first.
 */
package app.flashcards;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.dialogs.DialogAction;
import app.util.AppUtils;

import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;

public final class CategoriesDialogListener
  implements DialogInterface.OnClickListener
{
  public final int kind;
  public final CategoriesListActivity activity;
  
  public CategoriesDialogListener( CategoriesListActivity theActivity, int theKind )
  {
    kind = theKind;
    activity = theActivity;
  }
  
  @Override
  public final void onClick( DialogInterface dialog, int which )
  {
    Activity theActivity = activity;
    
    switch ( kind )
    {
      // Kind 0 opens a fresh input dialog with an empty text field, handled by DialogAction code
      // 5.
      case 0:
        dialog.dismiss();
        EditText input = new EditText( theActivity );
        AppUtils.showInputDialog( theActivity, new DialogAction( theActivity, 5, input ), input);
        break;
      // Every other kind closes the owning activity.
      default:
        dialog.dismiss();
        theActivity.finish();
        break;
    }
  }
}
