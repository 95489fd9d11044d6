/*
 * Drives the startup dialogs of the search screen, all from the constructor. It compares the
 * installed version code with the stored one. On a change it migrates older preferences and
 * dictionary files, sets the TTS voice and shows the changelog for the versions in between.
 * Otherwise it shows the script question, the FAQ prompt or the next due prompt. The dialog
 * listeners call back into saveVersionAndContinue, showFaqDialog and showNextPrompt, which ends
 * with the rating prompt, the thanks prompt or the dictionary check, and all of this state lives
 * in prefs.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.AboutApplicationActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import app.dictionary.model.DictionaryDescriptor;

import app.util.AppUtils;

import java.io.File;
import java.util.Calendar;

public final class StartupChecker {

    /**
     * When true, the chain of prompts ends by asking the activity to check its dictionaries.
     */
    public final boolean goToDicManagerOnStart;

    /**
     * Stays 0 if the package lookup throws.
     */
    public int versionCode;

    public final SearchActivity context;

    public final SharedPreferences prefs;

    /**
     * Version codes with no changelog entry; the constructor skips them when turning version codes
     * into indices of R.array.changelog.
     */
    public final int[] versionsWithoutChangelog = {
            17,
            18
    };

    public StartupChecker(SearchActivity context, boolean goToDicManagerOnStart) {
        this.context = context;
        this.goToDicManagerOnStart = goToDicManagerOnStart;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        // First run, while the thanks time is still 0: the rating prompt is scheduled 7 days ahead
        // and the thanks prompt 14 days ahead, since future is advanced twice.
        if (prefs.getLong(context.getString(R.string.show_rating_thanks_key), 0) == 0) {
            SharedPreferences.Editor ed = prefs.edit();
            Calendar future = Calendar.getInstance();
            future.add(Calendar.DAY_OF_MONTH, 7);
            long nextRating = future.getTimeInMillis();
            future.add(Calendar.DAY_OF_MONTH, 7);
            long nextThanks = future.getTimeInMillis();
            ed.putLong(context.getString(R.string.show_rating_thanks_key), nextThanks);
            ed.putLong(context.getString(R.string.show_rating_key), nextRating);
            ed.commit();
        }
        // With no stored version the default equals versionCode, so a fresh install takes the
        // same-version branch and sees no changelog; the stored version changes only through
        // saveVersionAndContinue or SettingsClickListener modes 0 and 1.
        int prevVersion = prefs.getInt(context.getString(R.string.version_key), versionCode);
        if (versionCode != prevVersion) {
            // Upgrading users are not shown the FAQ prompt.
            prefs.edit().putBoolean("faq_asked", true).commit();
            // One-time derivation of the headword order from the language, "smtr" for simplified
            // and "trsm" otherwise, guarded by the automatic flag.
            if (!prefs.getBoolean("pref_chinese_entries_automatically_set", false)) {
                String lang = prefs.getString(context.getString(R.string.pref_language_key),
                        "Simplified Chinese");
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean("pref_chinese_entries_automatically_set", true);
                if (lang.equals("Simplified Chinese"))
                ed.putString("pref_key_dictionary_chinese_entries", "smtr");
                else
                ed.putString("pref_key_dictionary_chinese_entries", "trsm");
                ed.commit();
            }
            boolean userHasDic = prefs.getBoolean(context.getString(R.string.have_dictionary), false);
            // One-time migration, flagged before any work is done: the old source count moves to a
            // key named after the first dictionary, and an old database file is renamed to that
            // dictionary's file name.
            if (!prefs.getBoolean("dic_updated_to_multilang", false)) {
                prefs.edit().putBoolean("dic_updated_to_multilang", true).commit();
                if (userHasDic) {
                    int sources = prefs.getInt(context.getString(R.string.xdxf_sources), 0);
                    if (sources != 0) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putInt(((DictionaryDescriptor) SearchActivity.dictionaries.get(0)).name, sources);
                        ed.putInt(context.getString(R.string.xdxf_sources), 0);
                        ed.commit();
                    }
                    boolean onSd = prefs.getBoolean(context.getString(R.string.settings_sd_key),
                            false);
                    // Writes back the value just read, so the default false is now stored
                    // explicitly.
                    prefs.edit().putBoolean(context.getString(R.string.settings_sd_key), onSd)
                            .commit();
                    File dicDir = null;
                    if (onSd) {
                        dicDir = AppUtils.getExternalDictionaryDir(context);
                        // Without external storage only a toast is shown and no file is renamed.
                        if (dicDir == null) {
                            Toast.makeText(context, context.getString(R.string.cant_access_sd),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dicDir = context.getFilesDir();
                    }
                    if (dicDir != null) {
                        File dic = new File(dicDir, "dictionary.db");
                        File dic2 = new File(dicDir, ((DictionaryDescriptor) SearchActivity.dictionaries.get(0)).plainDbName());
                        // Three older locations are tried in order and only the first existing
                        // file is renamed; if none exists nothing changes.
                        if (dic.exists())
                            dic.renameTo(dic2);
                        else {
                            dic = new File(dicDir, "dictionary2.db");
                            if (dic.exists())
                                dic.renameTo(dic2);
                            else {
                                dic = new File(
                                        "data/data/com.example.chinesedictionary/databases/dictionary.db");
                                if (dic.exists())
                                    dic.renameTo(dic2);
                            }
                        }
                    }
                }
            }

            setTtsVoice();

            try {

                String[] changelog = context.getResources().getStringArray(R.array.changelog);
                // Convert version codes to changelog indices, leaving out the versions in versionsWithoutChangelog
                int newVer = versionCode - 1, curVer = prevVersion;
                // The first loop moves curVer past a skipped version right after prevVersion, and
                // steps newVer back when the version after it is skipped. The second loop
                // subtracts the number of skipped versions below each bound. Example with 17 and
                // 18 listed: prevVersion 16 and versionCode 20 start as curVer 16 and newVer 19.
                // The first loop raises curVer to 18, and the second counts two below each, giving
                // curVer 16 and newVer 17.
                for (int vi : versionsWithoutChangelog) {
                    if (vi == curVer + 1) {
                        curVer++;
                    }
                    if (vi == newVer + 1) {
                        newVer--;
                    }
                }
                int skipNew = 0;
                int skipOld = 0;
                for (int vi : versionsWithoutChangelog) {
                    if (vi < curVer + 1)
                    skipOld++;
                    if (vi < newVer + 1)
                    skipNew++;
                }
                newVer -= skipNew;
                curVer -= skipOld;
                // Indices past the array, negative, or reversed, as after a downgrade, skip the
                // dialog and just record the version.
                if (curVer >= changelog.length || newVer >= changelog.length || curVer < 0
                        || newVer < 0 || curVer > newVer) {
                    saveVersionAndContinue();
                } else {
                    final LinearLayout l = AboutApplicationActivity.buildAboutList(context,
                            curVer, newVer, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    ScrollView sv = new ScrollView(context);
                    sv.addView(l);
                    // Continue uses mode 4, which falls to the default case and calls
                    // saveVersionAndContinue.
                    builder.setView(sv).setTitle(context.getString(R.string.changelog))
                            .setCancelable(true)
                            .setNeutralButton(context.getString(R.string.continue_text),
                                    new SettingsClickListener(this, 4))
                            .setOnCancelListener(new ChangelogCancelListener(this))
                            .setIcon(context.getResources().getDrawable(android.R.drawable.ic_dialog_info));
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            } catch (Exception e) {
                // Any exception while reading or building the changelog also records the version
                // and continues, so the prompt chain still runs.
                saveVersionAndContinue();
            }
        } else {
            // Default "1" means no script has been picked; SettingsClickListener modes 0 and 1
            // store "0".
            boolean noScriptChosen = prefs.getString(context.getString(R.string.pref_chinese_chars_key), "1")
                    .equals("1");
            boolean faqAsked = prefs.getBoolean("faq_asked", false);
            if (noScriptChosen) {
                // Not cancelable, so one of the two buttons must be pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                DialogInterface.OnClickListener trad = new SettingsClickListener(this, 0);
                final DialogInterface.OnClickListener simpl = new SettingsClickListener(this, 1);
                builder.setMessage(context.getString(R.string.choose_chinese_text))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.traditional_chinese),
                                trad)
                        .setNegativeButton(context.getString(R.string.simplified_chinese), simpl);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                if (!faqAsked) this.showFaqDialog();
                else
                    showNextPrompt();
            }
        }
    }

    /**
     * Recording the version makes the next start take the same-version branch.
     */
    public final void saveVersionAndContinue() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(context.getString(R.string.version_key), versionCode);
        ed.commit();
        showNextPrompt();
    }

    public final void showNextPrompt() {
        // At most one dialog per call: the rating prompt if enabled and due, else the thanks
        // prompt under the same test, else the dictionary check. RemindLaterListener calls this
        // again, so once the rating prompt is answered the thanks prompt can follow at once.
        long nextRating = prefs.getLong(context.getString(R.string.show_rating_key), 0);
        if (prefs.getBoolean(context.getString(R.string.show_rating_enabled_key), true)
                && nextRating < Calendar.getInstance().getTimeInMillis()) {
            showRatingDialog(prefs, true);
        } else {
            long nextThanks = prefs.getLong(context.getString(R.string.show_rating_thanks_key), 0);
            if (prefs.getBoolean(context.getString(R.string.show_rating_thanks_enabled_key),
                    true)
                    && nextThanks < Calendar.getInstance().getTimeInMillis()) {
                showRatingDialog(prefs, false);
            } else {
                if (goToDicManagerOnStart) {
                    context.checkDictionaries();
                }
            }
        }
    }

    public final void setTtsVoice() {
        // Runs once, since pref_tts_autoset is then true and the voice is not overwritten; the
        // voice follows the language, which defaults to the language resource.
        if (prefs.getBoolean("pref_tts_autoset", false) == false) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("pref_chinese_tts", prefs.getString(
                    context.getString(R.string.pref_language_key),
                    context.getString(R.string.default_chinese_language))
                    .equals("Simplified Chinese") ? "chchinesefemale"
                    : "twchinesefemale");
            ed.putBoolean("pref_tts_autoset", true);
            ed.commit();
        }
    }

    public final void showFaqDialog() {
        // SettingsClickListener modes 2 and 3 handle the two answers, opening the FAQ screen or
        // skipping it.
        AppUtils.showConfirmDialog(context, context.getString(R.string.faq_prompt), new SettingsClickListener(this, 2),
                new SettingsClickListener(this, 3), null);
    }

    public final void showRatingDialog(SharedPreferences prefs, boolean rating) {
        int textRes, buttonRes, showingKey, nextShowingKey;
        String url;

        // Both prompts share one layout and differ in texts, url and keys: the positive and No
        // buttons write false to the enabled key, and remind-later writes a time to the
        // next-showing key that showNextPrompt compares.
        if (rating) {
            textRes = R.string.show_rating_text;
            buttonRes = R.string.show_rating_rate;
            showingKey = R.string.show_rating_enabled_key;
            nextShowingKey = R.string.show_rating_key;
            url = "market://details?id=com.example.chinesedictionary";
        } else {
            url = context.getString(R.string.translate_url);
            textRes = R.string.show_rating_thanks_text;
            buttonRes = R.string.sharethanks;
            showingKey = R.string.show_rating_thanks_enabled_key;
            nextShowingKey = R.string.show_rating_thanks_key;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so one of the three buttons must be chosen.
        builder.setMessage(context.getString(textRes)).setCancelable(false)
                .setPositiveButton(context.getString(buttonRes),
                        new OpenUrlListener(this, prefs, showingKey, url))
                .setNeutralButton(context.getString(R.string.show_rating_remind_later),
                        new RemindLaterListener(this, prefs, nextShowingKey, 1))
                .setNegativeButton(context.getString(R.string.no),
                        new RemindLaterListener(this, prefs, showingKey, 0));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
