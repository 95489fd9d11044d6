/*
 * A DialogPreference that reads its range and preview flag once from XML and keeps the chosen
 * value as an int in the preference store; readValue and saveValue wrap that stored int.
 */
package cz.prirato.android.easyChinese.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import cz.prirato.android.easyChinese.R;

/**
 * An int setting (text size, number of repetitions) chosen in a NumberPickerDialog. The XML gives
 * the range (minValue, maxValue; no attribute means no limit on that side) and whether the dialog
 * shows a text preview at the chosen size (showPreview).
 */
public class NumberPickerPreference extends DialogPreference {

	public final Integer minValue;
	public final Integer maxValue;
	public final boolean showPreview;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference);
		// hasValue tells a missing attribute from 0, so null means no bound, while an explicit 0
		// is a real bound.
		minValue = a.hasValue(R.styleable.NumberPickerPreference_minValue)
				? a.getInt(R.styleable.NumberPickerPreference_minValue, 0) : null;
		maxValue = a.hasValue(R.styleable.NumberPickerPreference_maxValue)
				? a.getInt(R.styleable.NumberPickerPreference_maxValue, 0) : null;
		showPreview = a.getBoolean(R.styleable.NumberPickerPreference_showPreview, false);
		// Recycled once every attribute has been read, so the TypedArray is not touched after
		// this.
		a.recycle();
		setDialogLayoutResource(R.layout.number_picker_dialog);
	}

	// The default may be an int or a string resource holding one.
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(Object defaultValue) {
		// Called with a default only when nothing is stored yet.
		if (defaultValue != null)
			persistInt((Integer) defaultValue);
	}

	public int readValue(int defaultValue) {
		// The argument comes back when nothing is stored yet; for example, readValue(18) gives 18
		// before any value is saved.
		return getPersistedInt(defaultValue);
	}

	public void saveValue(int value) {
		persistInt(value);
	}
}
