/*
 * Dismisses the cancelled dialog explicitly, then calls back into its StartupChecker owner so that
 * startup resumes instead of stalling.
 */
package app.dictionary;

import android.content.DialogInterface;

/**
 * Back or touching outside the dialog acts like Continue: the version is saved and startup
 * continues.
 */
public final class ChangelogCancelListener implements DialogInterface.OnCancelListener {

    public final StartupChecker owner;

    public ChangelogCancelListener(StartupChecker owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        owner.saveVersionAndContinue();
    }
}
