package app.dictionary;

import android.content.DialogInterface;

/**
 * Back or touching outside the dialog acts like Continue: the version is saved and startup
 * continues.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final StartupChecker owner;

    public CancelListener(StartupChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        owner.saveVersionAndContinue();
    }
}
