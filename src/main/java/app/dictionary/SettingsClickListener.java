/*
 * Buttons of the startup dialogs, chosen by which. Modes 0 and 1 answer the script question for
 * traditional or simplified Chinese: they store the version, the script choice "0", the language
 * and the headword order "trsm" or "smtr", then set the TTS voice and move on to the FAQ prompt.
 * Modes 2 and 3 answer the FAQ prompt: both mark it asked, then 2 opens the FAQ screen and 3 runs
 * the dictionary check when the owner asks for it. Any other mode, such as the changelog's 4,
 * records the version and goes on to showNextPrompt.
 */
package app.dictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.FAQActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final int which;

    public final StartupChecker owner;

    public SettingsClickListener(StartupChecker owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (which) {
        case 0: {
            SharedPreferences.Editor ed = owner.prefs.edit();
            ed.putInt(owner.context.getString(R.string.version_key), owner.versionCode);
            // Any value but "1" counts as chosen, so the next start skips the script question.
            ed.putString(owner.context.getString(R.string.pref_chinese_chars_key), "0");
            ed.putString(owner.context.getString(R.string.pref_language_key), "Traditional Chinese");
            ed.putString("pref_key_dictionary_chinese_entries", "trsm");
            ed.putBoolean("pref_chinese_entries_automatically_set", true);
            ed.commit();
            // setTtsVoice reads the language just committed, so it must follow commit.
            owner.setTtsVoice();

            dialog.dismiss();
            owner.showFaqDialog();
            break;
        }

        case 1: {
            SharedPreferences.Editor ed = owner.prefs.edit();
            ed.putInt(owner.context.getString(R.string.version_key), owner.versionCode);
            ed.putString(owner.context.getString(R.string.pref_chinese_chars_key), "0");
            ed.putString(owner.context.getString(R.string.pref_language_key), "Simplified Chinese");
            ed.putString("pref_key_dictionary_chinese_entries", "smtr");
            ed.putBoolean("pref_chinese_entries_automatically_set", true);
            ed.commit();
            owner.setTtsVoice();

            dialog.dismiss();
            owner.showFaqDialog();
            break;
        }
        case 2: {
            owner.prefs.edit().putBoolean("faq_asked", true).commit();
            Intent intent = new Intent(owner.context, FAQActivity.class);
            owner.context.startActivity(intent);
            dialog.dismiss();
            break;
        }
        case 3: {
            owner.prefs.edit().putBoolean("faq_asked", true).commit();
            dialog.dismiss();
            if (owner.goToDicManagerOnStart) {
                owner.context.checkDictionaries();
            }
            break;
        }
        default: {
            dialog.dismiss();
            owner.saveVersionAndContinue();
            break;
        }
        
        }
    }
}
