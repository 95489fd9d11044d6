/*
 * Robolectric tests that start SearchActivity or ManageDictionariesPreferenceActivity and drive
 * the download, update, switch, cancel and uninstall flows through their dialogs. Afterwards they
 * check the stored version preferences and database files. DictionaryServer is started once for
 * the class, and installed builds a database file plus the preferences that a finished download
 * leaves. The static helpers always act on the most recently shown AlertDialog and idle the main
 * looper after each click. waitUntil keeps idling while a background task runs. Two tests set
 * http.proxyPort to 1 and expect the download error, so the property is restored after every test.
 */
package cz.prirato.android.easyChinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import app.dictionary.model.ChineseEntry;
import app.flashcards.DataDownloadTask;

import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The dictionary jobs, from the app's screens, against the download server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		DictionaryServer.start();
	}

	/**
	 * Read once when the class loads, before any test changes it.
	 */
	static final String PROXY_PORT = System.getProperty("http.proxyPort");

	@After
	public void restoreProxy() {
		System.setProperty("http.proxyPort", PROXY_PORT);
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ctx());
	}

	/**
	 * Runs everything already queued on the paused main looper, such as dialog button listeners
	 * and task results posted back to it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * Idling after the click lets the listener's posted work, such as showing the next dialog,
	 * finish before the next assertion reads it.
	 */
	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** The rows of the dictionary list dialog (ScrollView > LinearLayout > one row per dictionary). */
	static ViewGroup rows() {
		return (ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
	}

	static CheckBox box(int row) {
		// Child 1 of each row is its CheckBox. Child 0 is the clickable part that ticks it: the
		// first test clicks row 2 and then finds box 2 checked.
		return (CheckBox) ((ViewGroup) rows().getChildAt(row)).getChildAt(1);
	}

	static void clickRow(int row) {
		((ViewGroup) rows().getChildAt(row)).getChildAt(0).performClick();
	}

	/** Runs the main looper until the background download or delete has come back. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 30 seconds and idles the main looper each round, so the
		// task's results can reach the activity. If the condition never holds, the test fails with
		// "timed out" instead of hanging.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** The script is chosen and the FAQ asked, so the start goes straight to the dictionary check. */
	static void skipPrompts() {
		// commit writes synchronously, so both values are in place before startSearch creates the
		// activity.
		prefs().edit().putString(ctx().getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true).commit();
	}

	/** A dictionary installed as an earlier download would have left it. */
	static void installed(String name, int version, String source) throws Exception {
		skipPrompts();
		// The file goes to the internal files dir, which matches key_use_ext_storage false below.
		// Storing version 2 for a database built from dictionary-en-3 makes the start offer an
		// update; storing 3 does not.
		DictionaryServer.buildDatabase(source, new File(ctx().getFilesDir(), "dictionary-" + name + ".db"));
		prefs().edit().putInt(name, version).putBoolean(ctx().getString(R.string.key_every_thing_installed), true)
				.putBoolean(ctx().getString(R.string.key_use_ext_storage), false).commit();
	}

	static SearchActivity startSearch() {
		// setup takes the activity through create, start and resume, so its start-up dialogs are
		// already showing when it returns.
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@Test
	public void firstStartDownloadsTheTickedDictionaryAndEnablesSearch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SearchActivity activity = startSearch();
		click(DialogInterface.BUTTON_NEGATIVE); // script: simplified
		click(DialogInterface.BUTTON_NEGATIVE); // FAQ: no
		assertEquals(ctx().getString(R.string.message_download_dictionaries), message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ctx().getString(R.string.store_dictionaries_on_sd_question), message());
		click(DialogInterface.BUTTON_POSITIVE); // on the SD card
		// A first install lists three dictionaries, and none of them is ticked by default.
		assertEquals(3, rows().getChildCount());
		assertFalse(box(2).isChecked());
		clickRow(2);
		assertTrue(box(2).isChecked());
		click(DialogInterface.BUTTON_POSITIVE);
		// active turns true only after the download has finished and search is enabled.
		waitUntil(() -> activity.active);

		assertEquals(ctx().getString(R.string.app_ready_text), message());
		assertEquals(3, prefs().getInt("fr", 0));
		assertEquals(0, prefs().getInt("en", 0));
		assertTrue(prefs().getBoolean(ctx().getString(R.string.key_every_thing_installed), false));
		assertTrue(prefs().getBoolean(ctx().getString(R.string.key_use_ext_storage), false));
		// Because the SD card was chosen, the database lands in the external files dir. The
		// downloaded zip no longer exists after unpacking.
		assertTrue(new File(ctx().getExternalFilesDir(null), "dictionary-fr.db").exists());
		assertFalse(new File(ctx().getExternalFilesDir(null), "dictionary-fr-3.zip").exists());
		assertNull(activity.retainedTask);
		assertTrue(activity.active);
		assertEquals("French word", activity.searchView.getQueryHint().toString()); // the menu and hint name the installed one
		assertEquals("French", activity.optionsMenu.findItem(R.id.menu_action_next_dictionary).getTitle().toString());
		// A French query returns the Chinese entry, which shows that the new database is the one
		// being searched.
		ArrayList<ChineseEntry> found = activity.dictionaryCache.search("bonjour", activity, false);
		assertEquals("你好", found.get(0).simplified);
	}

	@Test
	public void cancellingTheFirstDownloadListLeavesSearchOff() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		skipPrompts();
		// With storage removed no SD-card question appears, so the second click already lands on
		// the dictionary list.
		SearchActivity activity = startSearch();
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_NEGATIVE); // Cancel on the list: nothing installed, so no search
		assertFalse(dialog().isShowing());
		assertFalse(activity.active);
		assertNull(activity.retainedTask);
		activity.searchView.setQuery("hello", true); // the field still takes text, but nothing is searched
		Thread.sleep(200);
		// The 200 ms sleep gives the query time to reach the search thread. The check shows only
		// that the thread is still alive.
		assertTrue(activity.searchThread.isAlive());
	}

	@Test
	public void updateOfferDownloadsTheNewVersion() throws Exception {
		installed("en", 2, "dictionary-en-3");
		SearchActivity activity = startSearch();
		// An installed version 2, with the server offering a newer one, yields a one-row offer
		// with the update already ticked.
		assertEquals(1, rows().getChildCount());
		assertTrue(box(0).isChecked());
		click(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> activity.active);

		assertEquals(3, prefs().getInt("en", 0));
		assertEquals(0, prefs().getLong("update_border", -1));
	}

	@Test
	public void updateNotNeededStopsTheChecks() throws Exception {
		installed("en", 2, "dictionary-en-3");
		SearchActivity activity = startSearch();
		assertEquals("Never ask again", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The neutral button turns the update check off in preferences, and search still starts on
		// the installed dictionary.
		click(DialogInterface.BUTTON_NEUTRAL);

		assertFalse(prefs().getBoolean("pref_key_check_dictionary_updates", true));
		assertTrue(activity.active);
		AlertDialog offer = dialog();
		startSearch();
		// This compares the same object, not just an equal one: the second start showed no dialog
		// at all.
		assertTrue(offer == dialog()); // no new offer on the next start
	}

	@Test
	public void nextDictionaryOffersTheMissingOnes() throws Exception {
		installed("en", 3, "dictionary-en-3");
		SearchActivity activity = startSearch();
		assertTrue(activity.active);
		shadowOf(activity).clickMenuItem(R.id.menu_action_next_dictionary);
		idle();
		// With only English installed, the menu item offers the two missing dictionaries instead
		// of switching.
		assertEquals(2, rows().getChildCount());
		clickRow(0); // German
		click(DialogInterface.BUTTON_POSITIVE);
		// retainedTask is cleared when the task ends. It serves as the end signal here because
		// active is already true.
		waitUntil(() -> activity.retainedTask == null);
		assertEquals(2, prefs().getInt("ge", 0));

		shadowOf(activity).clickMenuItem(R.id.menu_action_next_dictionary);
		idle();
		// Once two dictionaries are installed, the same menu item switches to the next one, index
		// 1, and toasts its name.
		assertEquals(1, activity.languageIndex);
		assertEquals(ctx().getResources().getStringArray(R.array.dictionary_names)[1], ShadowToast.getTextOfLatestToast());
		ArrayList<ChineseEntry> found = activity.dictionaryCache.search("groß", activity, false);
		assertEquals("大", found.get(0).simplified);
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		installed("en", 3, "dictionary-en-3");
		ArrayList<Runnable> background = new ArrayList<>();
		// Background work is collected instead of run, so the download stays paused before its
		// first block until background.get(0) runs it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		SearchActivity activity = startSearch();
		shadowOf(activity).clickMenuItem(R.id.menu_action_next_dictionary);
		idle();
		clickRow(1); // French
		click(DialogInterface.BUTTON_POSITIVE);
		DataDownloadTask task = activity.retainedTask;
		assertEquals("Downloading the dictionary...", shadowOf(task.progressDialog).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE); // Cancel on the progress dialog
		// Running the task only after the cancel lets it stop at its first check and clean up.
		background.get(0).run(); // the download sees the cancel at its first block
		idle();

		assertFalse(task.progressDialog.isShowing());
		assertNull(activity.retainedTask);
		assertEquals(0, prefs().getInt("fr", 0));
		// Only English's database remains, and no partial French file is left behind.
		assertEquals(1, ctx().getFilesDir().list((dir, name) -> name.startsWith("dictionary-")).length);
		assertTrue(activity.active);
	}

	/**
	 * Returns the adapter row of the preference whose title equals title, or -1 if there is none.
	 * Headers such as the installed-dictionaries category count as rows too.
	 */
	static int row(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (title.equals(String.valueOf(((Preference) adapter.getItem(i)).getTitle()))) return i;
		return -1;
	}

	@Test
	public void manageDictionariesInstallsAndUninstalls() throws Exception {
		installed("en", 3, "dictionary-en-3");
		String[] names = ctx().getResources().getStringArray(R.array.dictionary_names);
		ActivityController<ManageDictionariesPreferenceActivity> controller = Robolectric.buildActivity(ManageDictionariesPreferenceActivity.class).setup();
		ManageDictionariesPreferenceActivity activity = controller.get();
		idle();
		ListView list = activity.getListView();
		// Row 0 is the installed-dictionaries header, so English, the only installed dictionary,
		// sits at row 1.
		assertEquals(ctx().getString(R.string.installed_dictionaries), ((Preference) list.getAdapter().getItem(0)).getTitle());
		assertEquals(1, row(list, names[0]));

		list.performItemClick(null, row(list, names[2]), 0); // install French
		// The install ends when task turns null. French then moves under the installed header,
		// after English.
		waitUntil(() -> activity.task == null);
		assertEquals(3, prefs().getInt("fr", 0));
		assertTrue(new File(ctx().getFilesDir(), "dictionary-fr.db").exists());
		assertEquals(2, row(activity.getListView(), names[2]));

		// getListView is called again so that the next click goes to the list the activity shows
		// now.
		list = activity.getListView();
		list.performItemClick(null, row(list, names[0]), 0); // uninstall English
		assertTrue(message().contains(names[0]));
		click(DialogInterface.BUTTON_POSITIVE);
		// Both conditions are needed: dialogTask becoming null ends the job, and the en version
		// drops to 0 once English is uninstalled.
		waitUntil(() -> activity.dialogTask == null && prefs().getInt("en", -1) == 0);
		assertFalse(new File(ctx().getFilesDir(), "dictionary-en.db").exists());
		assertEquals(1, row(activity.getListView(), names[2]));
	}

	@Test
	public void downloadErrorOutlivesTurningTheDevice() throws Exception {
		// With port 1 in http.proxyPort the download ends in the download-problem error that the
		// assertions expect. restoreProxy resets the property afterwards.
		System.setProperty("http.proxyPort", "1");
		installed("en", 3, "dictionary-en-3");
		ActivityController<ManageDictionariesPreferenceActivity> controller = Robolectric.buildActivity(ManageDictionariesPreferenceActivity.class).setup();
		idle();
		ListView list = controller.get().getListView();
		list.performItemClick(null, row(list, ctx().getResources().getStringArray(R.array.dictionary_names)[1]), 0); // German
		DataDownloadTask task = controller.get().task;
		waitUntil(() -> task.errorShown);
		// recreate destroys and rebuilds the activity as a rotation does, so the new instance has
		// to show the error again.
		controller.recreate();
		assertEquals(ctx().getString(R.string.download_error_download_problem), message());
		click(DialogInterface.BUTTON_NEUTRAL); // OK on the error shown again: no progress dialog to dismiss
		assertFalse(dialog().isShowing());
	}

	@Test
	public void unreachableServerShowsTheErrorAndTheAppGoesOn() throws Exception {
		System.setProperty("http.proxyPort", "1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no SD-card question
		skipPrompts();
		SearchActivity activity = startSearch();
		click(DialogInterface.BUTTON_POSITIVE);
		clickRow(2);
		click(DialogInterface.BUTTON_POSITIVE);
		DataDownloadTask task = activity.retainedTask;
		// The task sets errorShown once its error dialog is up. Waiting for that flag replaces a
		// fixed delay.
		waitUntil(() -> task.errorShown);

		assertEquals(ctx().getString(R.string.download_error_download_problem), message());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(dialog().isShowing());
		assertFalse(task.progressDialog.isShowing());
		assertNull(activity.retainedTask);
		assertEquals(0, prefs().getInt("fr", 0));
		// A failed download leaves no version, no zip and no finishing activity.
		assertFalse(new File(ctx().getFilesDir(), "dictionary-fr-3.zip").exists());
		assertFalse(activity.isFinishing());
	}
}
