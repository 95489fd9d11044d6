/*
 * A preference screen that inflates its voice preferences from R.xml.voice_settings.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cz.prirato.android.easyChinese.R;

/**
 * Choice of the text-to-speech voices (English, French and Chinese), opened from the settings.
 */
public class VoiceSettingsActivity extends PreferenceActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the theme and language are already in place when the
		// window and its views are built.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.voice_settings);
	}
}
