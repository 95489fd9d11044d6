package cz.prirato.android.easyChinese.gui.fragments;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public final class DictionaryTextSizeSettingsFragment extends NumberPickerSettingsFragment {
    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        // Loads this screen's preference XML; number picker dialogs are handled by the superclass.
        setPreferencesFromResource(2131820544, str);
    }
}
