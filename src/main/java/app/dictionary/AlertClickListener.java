/*
 * Handles a click on an alert dialog button: action 0 dismisses the dialog and finishes the
 * activity, while any other action opens the SearchActivity drawer and then dismisses the dialog.
 */
package app.dictionary;

import android.app.Activity;
import android.content.DialogInterface;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

public final class AlertClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Activity activity;

    public AlertClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                this.activity.finish();
                return;
            default:
                // Every non-zero action needs the activity to be a SearchActivity, otherwise this
                // cast throws ClassCastException.
                SearchActivity searchActivity = (SearchActivity) activity;
                searchActivity.openDrawer();
                dialog.dismiss();
        }
    }
}
