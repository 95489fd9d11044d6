/*
 * Button listener whose behavior is fixed by which at construction: 0 cancels the dialog, running
 * its cancel listener, and any other value only dismisses it.
 */
package app.dictionary;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int which;

    public DismissClickListener(int which) {
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (which) {
        case 0: {
            dialog.cancel();
            break;
        }

        default: {
            dialog.dismiss();
            break;
        }
        }
    }
}
