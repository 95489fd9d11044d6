/*
 * Preference dialog for editing a bounded integer, with decrease and increase buttons, a text
 * field, an optional text-size preview and an error label. onBindDialogView fills the lateinit
 * views and wires the listeners, so it must run before setValue, showError or onDialogClosed.
 * currentValue and the text field are kept in step through setValue, which only accepts values
 * inside the preference's optional inclusive bounds. On a positive close the field text, not
 * currentValue, is parsed and checked against the same bounds. A value that passes is saved; any
 * other value shows an out-of-range alert.
 */
package app.dictionary.ui

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import cz.prirato.android.easyChinese.R
import cz.prirato.android.easyChinese.gui.NumberPickerPreference
import input.NumberTextWatcher
import input.RepeatTouchListener

/**
 * Dialog for the number picker input (using a [NumberPickerPreference]).
 */
class NumberPickerDialog : PreferenceDialogFragmentCompat() {

    lateinit var numberEdit: EditText
    lateinit var numberPreference: NumberPickerPreference
    lateinit var errorText: TextView
    lateinit var preview: TextView

    /**
     * Stays 0 until onBindDialogView reads the stored value.
     */
    @JvmField var currentValue: Int = 0
    @JvmField @Volatile var repeating: Boolean = false
    @JvmField var stepRepeater: StepRepeater? = null

    override fun onBindDialogView(view: View) {
        val preference = getPreference()
        numberPreference = preference as NumberPickerPreference

        val decreaseButton = view.findViewById<Button>(R.id.decrease_button)!!
        // One touch listener is shared by both buttons
        val touchListener = RepeatTouchListener(1, this)
        decreaseButton.setOnTouchListener(touchListener)
        decreaseButton.setOnClickListener(CounterClickListener(this, 1))
        decreaseButton.setOnLongClickListener(HoldStepListener(this, 1))

        val increaseButton = view.findViewById<Button>(R.id.increase_button)!!
        increaseButton.setOnTouchListener(touchListener)
        increaseButton.setOnClickListener(CounterClickListener(this, 0))
        increaseButton.setOnLongClickListener(HoldStepListener(this, 0))
        errorText = view.findViewById<View>(R.id.errorText) as TextView
        preview = view.findViewById<View>(R.id.text_preview) as TextView
        val sizeEdit = view.findViewById<View>(R.id.number_picker_edit_text) as EditText
        this.numberEdit = sizeEdit

        var defaultValue = 5

        // The value 5 is what readValue is given as the default here.
        currentValue = numberPreference.readValue(defaultValue)

        // With the preview enabled, the preview starts at the loaded value's text size.
        if (numberPreference.showPreview) {
            preview.setText(R.string.textPreviewLabel)
            setPreviewTextSize(currentValue)
        }
        sizeEdit.setText(currentValue.toString())
        sizeEdit.addTextChangedListener(NumberTextWatcher(1, this))
        super.onBindDialogView(view)
    }

    /**
     * setTextSize(float) takes scaled pixels, so a value of 12 shows the preview at 12sp.
     */
    fun setPreviewTextSize(value: Int) {
        if (numberPreference.showPreview) {
            preview.setVisibility(View.VISIBLE)
            preview.setTextSize(value.toFloat())
        }
    }

    /**
     * The preview is hidden so the error takes its place, and it stays hidden until
     * setPreviewTextSize runs again.
     */
    fun showError(message: String) {
        if (numberPreference.showPreview) {
            preview.setVisibility(View.GONE)
        }
        errorText.setText(message)
        errorText.setVisibility(View.VISIBLE)
    }

    fun setValue(value: Int) {
        // A null bound leaves that side open. With min 1 and max 10, setValue(11) changes neither
        // currentValue nor the field.
        if ((numberPreference.minValue == null || value >= numberPreference.minValue!!) && (numberPreference.maxValue == null || value <= numberPreference.maxValue!!)) {
            currentValue = value
            numberEdit.setText(java.lang.String.valueOf(value))
        }
    }

    /**
     * A negative result discards whatever was typed.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            var value: Int? = null
            try {
                // Empty, non-numeric or beyond-Int text leaves value null, which is rejected
                // below like an out-of-range number.
                value = numberEdit.getText().toString().toInt()
            } catch (exception: NumberFormatException) {
            }

            // For example, a field reading "0" with min 1 skips saving and shows the alert, and
            // the stored value is left unchanged.
            if (value != null && (numberPreference.minValue == null || value >= numberPreference.minValue!!) && (numberPreference.maxValue == null || value <= numberPreference.maxValue!!)) {
                numberPreference.saveValue(value);
            } else {
                var dialog : AlertDialog = AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_value_out_of_range_title)
                    .setMessage(R.string.dialog_value_out_of_range_message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .create();
                dialog.show();
            }
        }
    }
}
