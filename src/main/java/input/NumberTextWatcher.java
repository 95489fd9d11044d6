/*
 * Validates each edit of the number picker's field after it has been applied. A valid number is
 * committed to the dialog; anything else shows the dialog's error and leaves the last valid value
 * in place.
 */
package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.dictionary.ui.NumberPickerDialog;
import cz.prirato.android.easyChinese.R;

/**
 * Watches the number picker's field: a number within the preference's range becomes the current
 * value (the preview follows it); anything else shows the out-of-range error.
 */
public final class NumberTextWatcher implements TextWatcher {
    public final int mode;
    public final NumberPickerDialog owner;

    public NumberTextWatcher(int mode, NumberPickerDialog owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Integer value = null;
        try {
            // An empty field, non-digit text or a number beyond int range throws
            // NumberFormatException and leaves value null, which the check below treats as
            // invalid.
            value = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
        }
        Integer min = owner.numberPreference.minValue;
        Integer max = owner.numberPreference.maxValue;
        // A null bound means there is no limit on that side. Example with min 10 and max 30: "35"
        // shows the error and keeps currentValue, while "20" sets currentValue to 20 and resizes
        // the preview.
        if (value == null || (min != null && value < min) || (max != null && value > max)) {
            owner.showError(owner.getString(R.string.dialog_value_out_of_range_message));
            return;
        }
        owner.currentValue = value;
        owner.errorText.setVisibility(View.GONE);
        owner.setPreviewTextSize(value);
    }
}
