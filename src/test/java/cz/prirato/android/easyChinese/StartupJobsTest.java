/*
 * Robolectric tests of what the app does between launch and the first search. Each test seeds the
 * default SharedPreferences through prefs() and builds SearchActivity with start(). It then walks
 * the start-up dialogs in order, reading each with message() or dialog() and answering with
 * click(); those helpers come from DictionaryJobsTest. The prompts checked are the changelog, the
 * script choice, the FAQ prompt, and rating and thanks, and they end in the download offer;
 * seeding a prompt's key, such as pref_chinese_chars_key or faq_asked, skips that prompt.
 * Preferences written in a test persist across its later start() calls, so a second start sees
 * what the first one stored.
 */
package cz.prirato.android.easyChinese;

import static cz.prirato.android.easyChinese.DictionaryJobsTest.click;
import static cz.prirato.android.easyChinese.DictionaryJobsTest.dialog;
import static cz.prirato.android.easyChinese.DictionaryJobsTest.message;
import static cz.prirato.android.easyChinese.SearchJobsTest.ctx;
import static cz.prirato.android.easyChinese.SearchJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import app.dictionary.model.LabeledIcon;

import cz.prirato.android.easyChinese.gui.activities.AboutApplicationActivity;
import cz.prirato.android.easyChinese.gui.activities.FAQActivity;
import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SplashScreenActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start-up jobs: splash, start-up prompts, navigation drawer, About and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

	/**
	 * The tests seed and read the app's settings through this file; the keys asserted below show
	 * the app keeps them here.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ctx());
	}

	/**
	 * setup() takes the activity through create, start and resume, and idle() follows before any
	 * test reads the first start-up dialog.
	 */
	static SearchActivity start() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Turns an explicit intent into its loaded class so assertions compare Class objects. An
	 * unknown name fails the test as an AssertionError. An intent with no component, such as an
	 * ACTION_VIEW one, would throw a NullPointerException here.
	 */
	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void splashWritesTheDefaultsThenHandsOverToTheSearch() throws Exception {
		ActivityController<SplashScreenActivity> first = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		assertEquals("pi", prefs().getString("pref_key_type_of_pronunciation", null)); // defaults from the settings XML
		assertTrue(first.get().findViewById(R.id.splash_fade_in_view).isShown());
		assertFalse(first.get().isFinishing());
		// The wait is capped at 100 × 100 ms, 10 s, well past the timer.
		for (int i = 0; i < 100 && !first.get().isFinishing(); i++) // the splash timer, 3.3 s
			Thread.sleep(100);
		Thread.sleep(100); // finish() comes just before startActivity()
		idle();
		assertTrue(first.get().isFinishing());
		assertEquals(SearchActivity.class, classOf(shadowOf(first.get()).getNextStartedActivity()));

		// Asserting isFinishing straight after setup, with no wait, shows this second run skips
		// the timer.
		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get(); // within 24 hours
		assertTrue(again.isFinishing());
		assertEquals(SearchActivity.class, classOf(shadowOf(again).getNextStartedActivity()));
	}

	@Test
	public void aSplashTurnedDuringItsDelayStillHandsOver() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// recreate() destroys and rebuilds the splash mid-delay; the loop then shows the rebuilt
		// one still finishes within 10 s.
		splash.recreate();
		for (int i = 0; i < 100 && !splash.get().isFinishing(); i++)
			Thread.sleep(100);
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void newVersionShowsTheChangelogThenOffersTheDownload() {
		// A stored version of 0 is older than the app's, so the changelog opens first; afterwards
		// the stored version is 1.
		prefs().edit().putInt(ctx().getString(R.string.version_key), 0).commit();
		start();
		assertEquals(ctx().getString(R.string.changelog), shadowOf(dialog()).getTitle().toString());
		// The changelog dialog's view is a ScrollView whose first child holds the entries, with
		// the version 1.0 heading first.
		ViewGroup list = (ViewGroup) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0);
		assertEquals("Version 1.0", ((TextView) list.getChildAt(0)).getText().toString());
		click(DialogInterface.BUTTON_NEUTRAL); // continue
		assertEquals(1, prefs().getInt(ctx().getString(R.string.version_key), 0));
		// After a changelog run, the download offer comes next without the script or FAQ prompts.
		assertEquals(ctx().getString(R.string.message_download_dictionaries), message());
	}

	@Test
	public void asksForTheScriptThenTheFaq() {
		SearchActivity a = start();
		assertEquals(ctx().getString(R.string.choose_chinese_text), message());
		// The positive answer writes both the language and the dictionary entry set, "trsm", in
		// one step.
		click(DialogInterface.BUTTON_POSITIVE); // traditional
		assertEquals("Traditional Chinese", prefs().getString(ctx().getString(R.string.pref_language_key), null));
		assertEquals("trsm", prefs().getString("pref_key_dictionary_chinese_entries", null));
		assertEquals(ctx().getString(R.string.faq_prompt), message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FAQActivity.class, classOf(shadowOf(a).getNextStartedActivity()));

		// Only faq_asked is cleared and the script stays chosen, so this start opens on the FAQ
		// prompt, and declining it leads to the download offer.
		prefs().edit().putBoolean("faq_asked", false).commit();
		start();
		assertEquals(ctx().getString(R.string.faq_prompt), message()); // the script is chosen: straight to the FAQ
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ctx().getString(R.string.message_download_dictionaries), message());
	}

	@Test
	public void asksForARatingAndThanksWhenDue() {
		// A due time 1 s in the past makes both the rating and the thanks prompts due at once; the
		// script and FAQ keys are seeded so those prompts are skipped.
		long past = System.currentTimeMillis() - 1000;
		prefs().edit().putString(ctx().getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true)
				.putLong(ctx().getString(R.string.show_rating_key), past).putLong(ctx().getString(R.string.show_rating_thanks_key), past).commit();
		SearchActivity a = start();
		assertEquals(ctx().getString(R.string.show_rating_text), message());
		click(DialogInterface.BUTTON_NEUTRAL); // later: in three days
		long later = prefs().getLong(ctx().getString(R.string.show_rating_key), 0) - System.currentTimeMillis();
		// The new due time must fall in (3 days − 1 min, 3 days], that is, 259 140 000 < later ≤
		// 259 200 000 ms; the minute allows for time spent between the click and this read.
		assertTrue(later > Duration.ofDays(3).minusMinutes(1).toMillis() && later <= Duration.ofDays(3).toMillis());
		assertEquals(ctx().getString(R.string.show_rating_thanks_text), message());
		click(DialogInterface.BUTTON_POSITIVE); // open
		assertFalse(prefs().getBoolean(ctx().getString(R.string.show_rating_thanks_enabled_key), true));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ctx().getString(R.string.translate_url), open.getDataString());

		// Only the rating comes due again; the thanks prompt was disabled above, so declining
		// leads straight to the download offer.
		prefs().edit().putLong(ctx().getString(R.string.show_rating_key), past).commit();
		start();
		assertEquals(ctx().getString(R.string.show_rating_text), message());
		click(DialogInterface.BUTTON_NEGATIVE); // never
		assertFalse(prefs().getBoolean(ctx().getString(R.string.show_rating_enabled_key), true));
		assertEquals(ctx().getString(R.string.message_download_dictionaries), message());
	}

	/**
	 * Reads the labels from the adapter's LabeledIcon items rather than from views, so entries
	 * count even if not laid out; any other item type throws ClassCastException.
	 */
	static List<String> drawerEntries(SearchActivity a) {
		ListView drawer = a.findViewById(R.id.left_drawer_main);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			labels.add(((LabeledIcon) drawer.getAdapter().getItem(i)).label);
		return labels;
	}

	/** Lets the drawer's slide finish, as the frames drawn meanwhile would (nothing draws here). */
	static void settle(DrawerLayout layout) {
		// The clock is advanced first so that computeScroll sees the slide's time as elapsed, and
		// the final idle runs the callbacks the finished slide posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		idle();
	}

	@Test
	public void drawerOpensAndStartsItsEntries() {
		prefs().edit().putString(ctx().getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true).commit();
		SearchActivity a = start();
		DrawerLayout layout = a.findViewById(R.id.drawer_layout);
		click(DialogInterface.BUTTON_NEGATIVE); // no download now: the drawer opens on its download entry
		settle(layout);
		assertTrue(layout.isDrawerOpen(Gravity.START));
		// Closing without animation takes effect at once, so the check after the home click shows
		// that the click alone reopened the drawer.
		layout.closeDrawer(Gravity.START, false);
		shadowOf(a).clickMenuItem(android.R.id.home);
		settle(layout);
		assertTrue(layout.isDrawerOpen(Gravity.START));

		assertEquals(List.of("Dictionaries", "About", "Settings", "Help", "Homepage"), drawerEntries(a));
		ListView drawer = a.findViewById(R.id.left_drawer_main);
		// Position and id are passed equal; Settings at position 2 is skipped here.
		drawer.performItemClick(null, 0, 0);
		assertEquals(ManageDictionariesPreferenceActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
		drawer.performItemClick(null, 1, 1);
		assertEquals(AboutApplicationActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
		drawer.performItemClick(null, 3, 3);
		assertEquals(FAQActivity.class, classOf(shadowOf(a).getNextStartedActivity()));
		drawer.performItemClick(null, 4, 4);
		assertEquals("http://www.app-studio.example", shadowOf(a).getNextStartedActivity().getDataString());
		// the settings entry (2) and its results: SettingsJobsTest
	}

	@Test
	public void debugBuildsCanResetThePreferences() {
		// The debug flag in the package metadata must be in place before start(), since the drawer
		// list is read right after it.
		shadowOf(ctx().getPackageManager()).getInternalMutablePackageInfo(ctx().getPackageName()).applicationInfo.metaData.putBoolean("debug", true);
		prefs().edit().putString(ctx().getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true).commit();
		SearchActivity a = start();
		assertEquals("Reset preferences", drawerEntries(a).get(5));
		((ListView) a.findViewById(R.id.left_drawer_main)).performItemClick(null, 5, 5);
		// The reset removes the key entirely rather than setting it to false.
		assertFalse(prefs().contains("faq_asked"));
	}

	@Test
	public void aboutShowsVersionAndChangelogAndFaqScrollsToTheAnswer() {
		AboutApplicationActivity about = Robolectric.buildActivity(AboutApplicationActivity.class).setup().get();
		// About shows the version name and reuses the changelog list inside the libraries frame.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		ViewGroup list = (ViewGroup) ((FrameLayout) about.findViewById(R.id.libraries)).getChildAt(0);
		assertEquals("Version 1.0", ((TextView) list.getChildAt(0)).getText().toString());
		assertLink((TextView) about.findViewById(R.id.fai));

		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
		View answer = faq.findViewById(R.id.answer3);
		faq.findViewById(R.id.question3).performClick();
		// One second of looper time lets the scroll to the tapped question's answer finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A positive top keeps the next check from passing trivially as 0 equals 0.
		assertTrue(answer.getTop() > 0);
		assertEquals(answer.getTop(), faq.findViewById(R.id.scroll_list).getScrollY());
		assertLink((TextView) faq.findViewById(R.id.email));
	}

	/** A tap on the text opens its link. */
	static void assertLink(TextView text) {
		// Both conditions are needed: without LinkMovementMethod a tap never reaches the span, and
		// exactly one URLSpan must cover the text.
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
	}
}
