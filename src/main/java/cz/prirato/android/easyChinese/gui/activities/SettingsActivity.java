package cz.prirato.android.easyChinese.gui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.gui.fragments.SettingsFragment;
import cz.prirato.android.easyChinese.R;

import java.util.Locale;

/**
 * Controller for the settings screen.
 */
public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * null means no relevant setting changed; 44 outranks 55. In the saved bundle, -1 stands for
	 * null.
	 */
	public Integer resultCode = null;

	/**
	 * Determines from the settings whether traditional chinese is the default
	 * option
	 */
	public static boolean isTraditionalChinese(Context context) {
		// When the key is unset, the default is "Traditional Chinese", so traditional is the
		// default.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String chineseScript = prefs.getString(context.getString(R.string.pref_language_key),
				"Traditional Chinese");
		return chineseScript.equals("Traditional Chinese");
	}

	/**
	 * Reads the settings for theme and language and applies them to the given
	 * context
	 * 
	 * @param context
	 *            the context to apply the theme and language to
	 */
	public static void applyThemeAndLanguage(Context context) {
		// Callers invoke this before super.onCreate, so the theme is set before any view is
		// inflated.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String theme = prefs.getString("pref_key_theme", context.getString(R.string.pref_theme_default));
		// Only "lt" selects the first theme; any other stored value selects the second.
		if (theme.equals("lt"))
			context.setTheme(R.style.AppTheme_Light);
		else
			context.setTheme(R.style.AppTheme_Dark);

		String language = prefs.getString("pref_key_language", context.getString(R.string.pref_default_language));
		Locale locale;
		switch (language) {
		case "def":
			locale = Locale.getDefault();
			break;
		case "zh_CN":
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "zh_TW":
			locale = Locale.TRADITIONAL_CHINESE;
			break;
		default:
			// Any other code becomes a language-only locale. For example, "en" gives new
			// Locale("en").
			locale = new Locale(language);
			break;
		}
		Configuration config = new Configuration();
		config.locale = locale;
		// The new Configuration sets only the locale, and it is applied to this context's
		// resources.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// Only the first creation adds the fragment. On recreation the fragment manager restores
		// it, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
		}

		// listen for preference changes
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// onPause unregisters this listener and onResume registers it again.
		prefs.registerOnSharedPreferenceChangeListener(this);

		if (savedInstanceState != null) {
			// A Bundle cannot hold a null int, so -1 marks "not saved" and maps back to null.
			resultCode = savedInstanceState.getInt("key_saved_state", -1);
			if (resultCode == -1)
				resultCode = null;
			else
				// the new instance must return the code too
				setResult(resultCode);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// unregister the preference listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// register the preference listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// It is saved only when set, so a missing value reads back as -1.
		if (resultCode != null)
			outState.putInt("key_saved_state", resultCode);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// a missing key or a change of theme, language or character entries gives result 44
		if (key == null || key.equals("pref_key_theme") || key.equals("pref_key_language")
				|| key.equals(getString(R.string.pref_language_key))) {
			// setResult is called at once, so the code stands however the activity is closed
			// afterwards. Once 44 is set, later changes cannot lower it to 55.
			resultCode = 44;
			setResult(resultCode);
		} else if (key.equals(getString(R.string.pref_key_mark_same_characters)) || key.equals("pref_key_dictionary_chinese_entries")
				|| key.equals("pref_key_type_of_pronunciation") || key.equals(getString(R.string.first))
				|| key.equals(getString(R.string.second)) || key.equals(getString(R.string.third))
				|| key.equals(getString(R.string.fourth)) || key.equals(getString(R.string.fifth))) {
			// other listed settings give result 55 unless 44 is already set
			if (resultCode != null && resultCode == 44)
				return;
			resultCode = 55;
			setResult(resultCode);
		}
	}
}
