package cz.prirato.android.easyChinese.gui.fragments;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import annotation.Keep;

import cz.prirato.android.easyChinese.gui.NumberPickerPreference;

import app.dictionary.ui.NumberPickerDialog;

@Keep
public abstract class NumberPickerSettingsFragment extends PreferenceFragmentCompat {
    /**
     * A NumberPickerPreference gets a NumberPickerDialog; any other preference falls back to the
     * default dialog handling.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof NumberPickerPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        numberPickerDialog.setTargetFragment(this, 0);
        Bundle bundle = new Bundle();
        // The key goes in the arguments bundle, which is kept when the fragment is recreated.
        bundle.putString("key", ((NumberPickerPreference) preference).mKey);
        numberPickerDialog.setArguments(bundle);
        FragmentManager parentFragmentManager = getParentFragmentManager();
        // These flags are set before the add transaction, in the same way that show() sets them.
        numberPickerDialog.mDismissed = false;
        numberPickerDialog.mShownByMe = true;
        // Show the dialog by adding it through a fragment transaction
        BackStackRecord transaction = new BackStackRecord(parentFragmentManager);
        transaction.mReorderingAllowed = true;
        transaction.doAddOp(0, numberPickerDialog, null, 1);
        // Passing false does not allow state loss, so this throws if called after the fragment
        // manager has saved its state.
        transaction.commitInternal(false);
    }
}
