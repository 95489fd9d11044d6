/*
 * Builds the main settings screen from R.xml.settings and points two nested entries at activities:
 * the install/uninstall entry at ManageDictionariesPreferenceActivity and the advanced entry at
 * VoiceSettingsActivity.
 */
package cz.prirato.android.easyChinese.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import androidx.annotation.Keep;

import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.VoiceSettingsActivity;
import cz.prirato.android.easyChinese.R;

/**
 * Settings UI
 */
@Keep
public final class SettingsFragment extends NumberPickerSettingsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        Context context = requireContext();

        // Clicking an entry with an Intent starts that activity; if the key is absent from the
        // XML, the lookup returns null and this step is skipped.
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("pref_install_uninstall");
        if (preferenceScreen != null) {
            preferenceScreen.setIntent(new Intent(context, ManageDictionariesPreferenceActivity.class));
        }

        PreferenceScreen preferenceScreen2 = (PreferenceScreen) findPreference("pref_advanced");
        if (preferenceScreen2 != null) {
            preferenceScreen2.setIntent(new Intent(context, VoiceSettingsActivity.class));
        }
    }
}
