/*
 * Dismisses the dialog whatever button was clicked; it holds no state, so the one INSTANCE can be
 * shared.
 */
package app.colorpicker;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
