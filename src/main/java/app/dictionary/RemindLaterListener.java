/*
 * Remind-later and No buttons of the rating and thanks prompts, chosen by which. Mode 0 stores
 * false under keyRes, the enabled key. Any other mode stores a time three days ahead under keyRes,
 * the next-showing key. Both then dismiss and call showNextPrompt, so the other prompt or the
 * dictionary check can follow.
 */
package app.dictionary;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Calendar;

public final class RemindLaterListener implements DialogInterface.OnClickListener {
    public final SharedPreferences prefs;

    public final int which;

    public final int keyRes;

    public final StartupChecker owner;

    public RemindLaterListener(StartupChecker owner, SharedPreferences prefs, int keyRes, int which) {
        this.which = which;
        this.owner = owner;
        this.prefs = prefs;
        this.keyRes = keyRes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (which) {
        case 0: {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(owner.context.getString(keyRes), false);
            ed.commit();
            dialog.dismiss();
            owner.showNextPrompt();
            break;
        }
        default: {
            SharedPreferences.Editor ed = prefs.edit();
            Calendar nextShowing = Calendar.getInstance();
            // Example: pressed at noon, the prompt is due again after noon three days later, once
            // showNextPrompt finds the stored time below the current time.
            nextShowing.add(Calendar.DATE, 3);
            ed.putLong(owner.context.getString(keyRes), nextShowing.getTimeInMillis());
            ed.commit();
            dialog.dismiss();
            owner.showNextPrompt();
        }
        }
    }
}
