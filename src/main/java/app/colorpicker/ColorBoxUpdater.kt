/*
 * Listens for colour picks, paints the separately supplied colour box's GradientDrawable
 * background with the picked colour and stores that colour as an Int in the preference's shared
 * preferences under the preference's key.
 */
package app.colorpicker

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.skydoves.colorpickerpreference.ColorPickerPreference
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

// The library keeps its colour box private, so it is handed in beside the preference.
class ColorBoxUpdater(val preference: ColorPickerPreference, val colorBox: View) : ColorEnvelopeListener {
    override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
        // If the box's background is any other drawable type, the pick is neither shown nor saved.
        if (colorBox.background is GradientDrawable) {
            (colorBox.background as GradientDrawable).setColor(envelope!!.color)
            val sharedPreferences = preference.preferenceManager.sharedPreferences
            val editor = sharedPreferences!!.edit()
            editor.putInt(preference.key, envelope.color)
            editor.apply()
        }
    }
}
