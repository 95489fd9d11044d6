/*
 * Shows the tone colour settings and gives the reset entry a click handler that clears the five
 * stored tone colour values and starts SettingsActivity again.
 */
package cz.prirato.android.easyChinese.gui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import androidx.annotation.Keep;

import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;
import cz.prirato.android.easyChinese.R;

/**
 * PreferenceFragment for Tone Colour settings
 */
@Keep
public final class ToneColoursSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_tone_colours, rootKey);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // The reset entry's key comes from a string resource; if no such preference exists, no
        // listener is attached.
        Preference preference = (PreferenceScreen) findPreference(getString(R.string.pref_key_tone_colours_reset));
        if (preference != null) {
            // Remove the stored colour values and reopen the settings screen
            preference.setOnPreferenceClickListener(preference2 -> {
                SharedPreferences.Editor editor = preferences.edit();
                // Keys are resolved through getString at click time; once they are removed, later
                // reads of these preferences return their default values.
                for (int i : new int[]{R.string.first, R.string.second, R.string.third, R.string.fourth, R.string.fifth}) {
                    editor.remove(ToneColoursSettingsFragment.this.getString(i));
                }
                // apply updates the in-memory values at once and writes to disk in the background,
                // so the restarted screen already sees the removals.
                editor.apply();

                // The current activity finishes and a new SettingsActivity starts instead of this
                // fragment refreshing itself; returning true marks the click as handled.
                ToneColoursSettingsFragment.this.requireActivity().finish();
                ToneColoursSettingsFragment.this.startActivity(new Intent(ToneColoursSettingsFragment.this.getContext(), SettingsActivity.class));

                return true;
            });
        }
    }
}
