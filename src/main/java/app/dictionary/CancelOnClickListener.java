/*
 * Button listener that cancels its dialog, which also triggers the dialog's cancel listener.
 */
package app.dictionary;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
