/*
 * Base for settings screens: it opens a NumberPickerDialog for a NumberPickerPreference and passes
 * every other preference type to the default dialog handling.
 */
package cz.prirato.android.easyChinese.gui.fragments;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cz.prirato.android.easyChinese.gui.NumberPickerPreference;

import app.dictionary.ui.NumberPickerDialog;

@Keep
public abstract class NumberPickerSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof NumberPickerPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        // The dialog gets this fragment as its target and only the preference key, under "key", as
        // its argument.
        numberPickerDialog.setTargetFragment(this, 0);
        Bundle bundle = new Bundle();
        bundle.putString("key", ((NumberPickerPreference) preference).getKey());
        numberPickerDialog.setArguments(bundle);
        numberPickerDialog.show(getParentFragmentManager(), null);
    }
}
