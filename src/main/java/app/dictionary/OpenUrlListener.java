/*
 * Positive button of a rating or thanks prompt: it stores false under the preference key named by
 * keyRes, commits, dismisses the dialog and opens url through an ACTION_VIEW intent from the
 * owner's activity. StartupChecker passes the prompt's enabled key, so showNextPrompt skips that
 * prompt afterwards.
 */
package app.dictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class OpenUrlListener implements DialogInterface.OnClickListener {

    public final String url;

    public final SharedPreferences prefs;

    public final StartupChecker owner;

    public final int keyRes;

    public OpenUrlListener(StartupChecker owner, SharedPreferences prefs, int keyRes, String url) {
        this.owner = owner;
        this.prefs = prefs;
        this.keyRes = keyRes;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(owner.context.getString(keyRes), false);
        ed.commit();
        dialog.dismiss();
        Intent iGp = new Intent(Intent.ACTION_VIEW);
        iGp.setData(Uri.parse(url));
        owner.context.startActivity(iGp);
    }
}
