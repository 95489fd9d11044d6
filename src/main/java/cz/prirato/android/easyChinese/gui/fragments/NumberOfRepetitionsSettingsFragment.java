/*
 * Shows the repetition-count preferences from settings_repetitions; any NumberPickerPreference
 * there opens the parent class's number picker dialog.
 */
package cz.prirato.android.easyChinese.gui.fragments;

import android.os.Bundle;

import androidx.annotation.Keep;

import cz.prirato.android.easyChinese.R;

@Keep
public final class NumberOfRepetitionsSettingsFragment extends NumberPickerSettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_repetitions, rootKey);
    }
}
