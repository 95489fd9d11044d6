/*
 * Robolectric tests of SettingsActivity. Each test gets a fresh activity from openSettings after
 * the XML defaults are written. It then drives rows through click() and choose(), which find the
 * preference in the fragment currently in settings_container and drain the looper so dialogs and
 * sub-screens appear. Assertions read the stored SharedPreferences and the activity's result code:
 * 55 asks SearchActivity to search again, and 44 asks it to relaunch. A later 55 does not replace
 * an earlier 44.
 */
package cz.prirato.android.easyChinese;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.skydoves.colorpickerpreference.ColorPickerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.regex.Pattern;

import app.dictionary.EntryView;
import app.dictionary.ui.NumberPickerDialog;
import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;
import cz.prirato.android.easyChinese.gui.activities.VoiceSettingsActivity;
import cz.prirato.android.easyChinese.gui.fragments.DictionaryTextSizeSettingsFragment;
import cz.prirato.android.easyChinese.gui.fragments.FlashcardsTextSizeSettingsFragment;
import cz.prirato.android.easyChinese.gui.fragments.NumberOfRepetitionsSettingsFragment;
import cz.prirato.android.easyChinese.gui.fragments.ToneColoursSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Kept so a test can recreate the activity. A test that opens settings its own way replaces
	 * both controller and settings.
	 */
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity settings;
	private SharedPreferences prefs;

	/** The settings screen (the first test reaches it from SearchActivity's drawer, request 777). */
	@Before
	public void openSettings() {
		// the defaults SplashScreenActivity writes on the first start
		PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.settings, true);
		// Defaults are written before the activity exists, so values such as the text size 24 are
		// already stored when tests read them.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings = controller.get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	/**
	 * Idles first so a pending fragment replacement, such as a sub-screen opened by a click, is
	 * applied. It then returns whichever fragment is in the container now.
	 */
	private PreferenceFragmentCompat screen() {
		shadowOf(getMainLooper()).idle();
		return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
	}

	/**
	 * The type is inferred from the caller's assignment, so the wrong type fails there with
	 * ClassCastException; an unknown key gives null and fails at performClick.
	 */
	private <T extends Preference> T click(String key) {
		T preference = screen().findPreference(key);
		preference.performClick();
		shadowOf(getMainLooper()).idle();
		return preference;
	}

	/** Picks a value in a list setting's dialog, as a user does. */
	private void choose(String key, String value) {
		ListPreference list = click(key);
		// The click has just shown the list dialog; the item index comes from the preference's own
		// entry values.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(items).performItemClick(list.findIndexOfValue(value));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * RESULT_CANCELED until a change sets a code.
	 */
	private int result() {
		return shadowOf(settings).getResultCode();
	}

	@Test
	public void drawerOpensSettingsWhoseChangesAreStoredAndMakeSearchRelaunch() {
		// start-up prompts answered
		prefs.edit().putString(settings.getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true).commit();
		// No dictionary is installed; the activity is only needed to open settings from its
		// drawer.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		// Drawer row 2 opens settings for result with request 777.
		shadowOf((ListView) search.findViewById(R.id.left_drawer_main)).performItemClick(2);
		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(777, started.requestCode);
		// Rebuilt from the captured intent, replacing the instance from openSettings; prefs still
		// points to the same default preferences.
		controller = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
		settings = controller.get();

		choose("pref_key_type_of_pronunciation", "zh");
		assertEquals("zh", prefs.getString("pref_key_type_of_pronunciation", null));
		assertEquals(55, result());

		choose("pref_key_theme", "lt");
		assertEquals("lt", prefs.getString("pref_key_theme", null));
		assertEquals(44, result());

		// a later "search again" setting does not lower the relaunch
		choose("pref_key_dictionary_chinese_entries", "smtr");
		assertEquals("smtr", prefs.getString("pref_key_dictionary_chinese_entries", null));
		assertEquals(44, result());

		// Delivering 44 makes SearchActivity finish and start a fresh SearchActivity.
		settings.finish();
		shadowOf(search).receiveResult(started.intent, result(), null);
		assertTrue(search.isFinishing());
		assertEquals(SearchActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resultRules() {
		// Writes through the editor also set the code, with no UI involved; this key leaves the
		// result unchanged.
		prefs.edit().putBoolean("pref_key_check_dictionary_updates", false).commit();
		assertEquals(Activity.RESULT_CANCELED, result());
		// An int under the key named by R.string.fifth gives 55.
		prefs.edit().putInt(settings.getString(R.string.fifth), 0xFF000000).commit();
		assertEquals(55, result());
		prefs.edit().putString(settings.getString(R.string.pref_language_key), "Simplified Chinese").commit();
		assertEquals(44, result());
		assertFalse(SettingsActivity.isTraditionalChinese(settings));

		// the code survives a rotation
		controller.recreate();
		settings = controller.get();
		assertEquals(44, result());
	}

	@Test
	public void numberPickerStepsTypesChecksTheRangeAndStores() throws Exception {
		click("pref_screen_dictionary_text_size");
		assertTrue(screen() instanceof DictionaryTextSizeSettingsFragment);
		String key = "pref_key_size_dictionary_chinese";
		// The value written by the defaults in openSettings.
		assertEquals(24, prefs.getInt(key, 0));

		click(key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPickerDialog picker = null;
		// The dialog fragment is found among the manager's fragments so the test can read its
		// repeating flag.
		for (Fragment f : settings.getSupportFragmentManager().getFragments())
			if (f instanceof NumberPickerDialog)
				picker = (NumberPickerDialog) f;
		assertNotNull(picker);
		EditText field = dialog.findViewById(R.id.number_picker_edit_text);
		TextView preview = dialog.findViewById(R.id.text_preview);
		View minus = dialog.findViewById(R.id.decrease_button);
		View plus = dialog.findViewById(R.id.increase_button);
		assertEquals("24", field.getText().toString());

		plus.performClick();
		assertEquals("25", field.getText().toString());
		minus.performClick();
		minus.performClick();
		assertEquals("23", field.getText().toString());
		// The preview text size is the field value in sp: 23 times scaledDensity in pixels.
		assertEquals(23 * settings.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);

		// holding + repeats the step until the finger lifts
		plus.performLongClick();
		Thread.sleep(400);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertFalse(picker.repeating);
		int held = Integer.parseInt(field.getText().toString());
		assertTrue("held value " + held, held > 24);

		// at the top of the range + does nothing
		field.setText("100");
		plus.performClick();
		assertEquals("100", field.getText().toString());

		// typing a number out of range shows the error; OK then stores nothing
		field.setText("5");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorText).getVisibility());
		assertEquals(settings.getString(R.string.dialog_value_out_of_range_message),
				((TextView) dialog.findViewById(R.id.errorText)).getText().toString());
		assertEquals(View.GONE, preview.getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(24, prefs.getInt(key, 0));

		// a typed number in range is stored by OK
		click(key);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.number_picker_edit_text)).setText("30");
		assertEquals(View.GONE, dialog.findViewById(R.id.errorText).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(30, prefs.getInt(key, 0));
	}

	@Test
	public void flashcardSizesAndRepetitionsOpenWithTheDefaultsTheirReadersUse() {
		click("pref_screen_flashcards_text_size");
		assertTrue(screen() instanceof FlashcardsTextSizeSettingsFragment);
		// The stored default must equal the string resource default the flashcard readers use.
		assertEquals(settings.getString(R.string.pref_default_size_flashcards_chinese), "" + prefs.getInt("pref_key_size_flashcards_chinese", 0));
		// Returns to the main screen so the next click finds the repetitions row.
		settings.getSupportFragmentManager().popBackStackImmediate();

		click("pref_screen_repetitions");
		assertTrue(screen() instanceof NumberOfRepetitionsSettingsFragment);
		click("pref_key_normal_repetitions");
		EditText field = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.number_picker_edit_text);
		assertEquals(settings.getString(R.string.pref_default_normal_repetitions), field.getText().toString());
	}

	@Test
	public void toneColourIsPickedStoredUsedAndReset() throws Exception {
		click("pref_screen_tone_colours");
		assertTrue(screen() instanceof ToneColoursSettingsFragment);
		String key = settings.getString(R.string.third);

		ColorPickerPreference third = click(key);
		assertTrue(third.getPreferenceDialog().isShowing());
		// Pure blue is selected; OK stores it as an int and sets result 55.
		third.getColorPickerView().selectByHsvColor(0xFF0000FF);
		third.getPreferenceDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(0xFF0000FF, prefs.getInt(key, 0));
		assertEquals(55, result());

		// the results and detail screens colour a third tone with it
		Pattern saved = EntryView.highlightPattern;
		EntryView.highlightPattern = Pattern.compile("x");
		try {
			assertEquals("<font color=\"#0000ff\">好</font>",
					EntryView.colorizeTones("好", Arrays.asList(3), false, settings));
		} finally {
			EntryView.highlightPattern = saved;
		}

		// Reset removes the stored colour; the activity then finishes and starts a new
		// SettingsActivity.
		click(settings.getString(R.string.pref_key_tone_colours_reset));
		assertFalse(prefs.contains(key));
		assertTrue(settings.isFinishing());
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void voiceRowOpensVoiceSettingsWhichStoreTheVoices() {
		// Started without a request code, so getNextStartedActivity records it.
		click("pref_advanced");
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(VoiceSettingsActivity.class.getName(), started.getComponent().getClassName());

		VoiceSettingsActivity voices = Robolectric.buildActivity(VoiceSettingsActivity.class, started).setup().get();
		ListView rows = voices.getListView();
		// Row 0 opens a dialog of voices; choosing item 1 stores "ukenglishmale" under
		// pref_english_tts.
		shadowOf(rows).performItemClick(0);
		android.app.AlertDialog voiceDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(voiceDialog).clickOnItem(1);
		// the framework posts the dismissal to the dialog's window, which Robolectric never draws
		voiceDialog.dismiss();
		shadowOf(getMainLooper()).idle();
		assertEquals("ukenglishmale", prefs.getString("pref_english_tts", null));
	}

	@Test
	public void dictionariesRowOpensManageDictionaries() {
		// The row only starts ManageDictionariesPreferenceActivity; the test checks the started
		// component.
		click("pref_install_uninstall");
		assertEquals(ManageDictionariesPreferenceActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
