package app.colorpicker

import android.graphics.drawable.GradientDrawable
import com.skydoves.colorpickerpreference.ColorPickerPreference
import envelope.ColorEnvelope
import listeners.ColorEnvelopeListener

class ColorBoxUpdater(val preference: ColorPickerPreference) : ColorEnvelopeListener {
    override fun onColorSelected(envelope: ColorEnvelope?) {
        // With any other background nothing is recoloured or saved; a null envelope throws on the
        // next line.
        if (preference.M.background is GradientDrawable) {
            (preference.M.background as GradientDrawable).setColor(envelope!!.color)
            val sharedPreferences = preference.b.sharedPreferences
            val editor = sharedPreferences.edit()
            editor.putInt(preference.k, envelope.color)
            editor.apply()
        }
    }
}
