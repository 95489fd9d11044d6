/*
 * Runs one of four confirmation-dialog actions, and the type of the payload object depends on
 * kind. The actions are: finishing an import activity, starting a dictionary delete task,
 * reopening the search screen's dictionary dialog with saved arguments, or turning off dictionary
 * update checks.
 */
package app.flashcards;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    // selects which of the four dialog actions runs; data depends on it
    public final int kind;
    public final Object data;

    public DialogActionListener(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((ImportBookVocabularyTask) data).activity.finish();
                break;
            case 1:
                DictionaryPreferenceClickListener listener = (DictionaryPreferenceClickListener) data;
                listener.activity.dialogTask = new DictionaryDeleteTask(listener.activity, listener.dictionary);
                // The new task replaces the activity's dialogTask field before it starts, and it
                // runs with two null Integer arguments.
                listener.activity.dialogTask.execute(new Integer[]{null, null});
                dialog.dismiss();
                break;
            case 2:
                SearchDialogArgs args = (SearchDialogArgs) data;
                args.activity.showDictionaryDialog(args.asNew, args.dictionaries, args.downloadRequired, args.useExternalStorage);
                break;
            default:
                SearchActivity activity = (SearchActivity) data;
                // commit() writes the preference synchronously, so the setting is stored before
                // the update checks are dismissed and the dialog closes.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_check_dictionary_updates", false).commit();
                activity.dismissUpdateChecks();
                dialog.dismiss();
                break;
        }
    }
}
