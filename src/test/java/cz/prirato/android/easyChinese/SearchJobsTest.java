/*
 * Robolectric tests that drive SearchActivity end to end on dictionaries built by
 * DictionaryServer. install() writes the database files and the preferences the activity reads at
 * start-up, so it must run before start(). start() launches the activity and drains the main
 * looper. search() and awaitSearch() submit a query and wait until the background search thread
 * has nothing pending or running, then read rows by building views from the result fragment's
 * adapter. Detail screens are reached by capturing the intent started for result and building
 * SearchDetailActivity from it.
 */
package cz.prirato.android.easyChinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.dictionary.EntryView;
import app.dictionary.ZhuyinMap;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.TextSizes;
import app.dictionary.ui.HistoryFragment;
import app.dictionary.ui.SearchResultsFragment;
import app.dictionary.ui.WordDetailFragment;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The search jobs, from SearchActivity's screens, on dictionaries built by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * The Robolectric application, so preferences, files and databases written by every helper
	 * land in the same per-test sandbox.
	 */
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the tasks posted to the main looper so far; helpers call it after actions whose UI
	 * effects are posted rather than applied at once.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs the dictionaries as a finished download leaves them ("dictionary-en-3" ...), start-up prompts answered. */
	static SharedPreferences install(String... sources) throws Exception {
		// A source such as "dictionary-en-3" splits on "-" into "dictionary", "en", "3": "en"
		// names both the file dictionary-en.db and the preference key, which stores version 3. A
		// source with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
		// non-numeric third part throws NumberFormatException.
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx()).edit();
		for (String source : sources) {
			String name = source.split("-")[1];
			DictionaryServer.buildDatabase(source, new File(ctx().getFilesDir(), "dictionary-" + name + ".db"));
			ed.putInt(name, Integer.parseInt(source.split("-")[2]));
		}
		// One synchronous commit after the loop, so every version and flag is stored before the
		// activity is built.
		ed.putBoolean(ctx().getString(R.string.key_every_thing_installed), true)
				.putString(ctx().getString(R.string.pref_chinese_chars_key), "0").putBoolean("faq_asked", true).commit();
		// Returned so a test can chain further settings with edit() before calling start().
		return PreferenceManager.getDefaultSharedPreferences(ctx());
	}

	/**
	 * setup() runs create, start and resume; the idle then applies posted work, so the first
	 * screen is in place before the test searches.
	 */
	static SearchActivity start() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		idle();
		return a;
	}

	/** Types the query into the search box, submits it and waits for the result list. */
	static void search(SearchActivity a, String query) throws InterruptedException {
		// Submitting with true takes the same path as the keyboard's search action.
		a.searchView.setQuery(query, true);
		awaitSearch(a);
	}

	/**
	 * Polls every 10 ms, at most 1000 times (about 10 s), until both query fields are null,
	 * meaning nothing is queued or running. Past the limit it simply returns, and the test's
	 * assertions then fail. The final sleep and idle let the thread's last posted result reach the
	 * list.
	 */
	static void awaitSearch(SearchActivity a) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			Thread.sleep(10);
			// Both fields are read inside one block synchronized on the thread object.
			synchronized (a.searchThread) {
				if (a.searchThread.pendingQuery == null && a.searchThread.currentQuery == null) break;
			}
		}
		Thread.sleep(20);
		idle();
	}

	/**
	 * The cast fails while the container still holds the HistoryFragment that a fresh start shows
	 * before any search.
	 */
	static SearchResultsFragment results(SearchActivity a) {
		return (SearchResultsFragment) a.getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
	}

	/** The headwords (traditional first, as the default entry format shows them) of the rows on screen. */
	static List<String> shown(SearchActivity a) {
		// Each row is built with getView(i, null, list) rather than read from laid-out children,
		// so every adapter row counts even though nothing is drawn.
		ListView list = results(a).getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((EntryView) adapter.getView(i, null, list)).headwordView.getText().toString());
		return rows;
	}

	@Test
	public void searchesByCharactersPinyinAndTranslation() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "cat"); // a fresh start searches from the dictionary language
		assertEquals(List.of("貓[猫]"), shown(a));
		EntryView row = (EntryView) results(a).getListAdapter().getView(0, null, results(a).getListView());
		Spanned gloss = (Spanned) row.glossView.getText();
		// The first colour span in the gloss marks the matched word.
		ForegroundColorSpan match = gloss.getSpans(0, gloss.length(), ForegroundColorSpan.class)[0];
		assertEquals("cat", gloss.subSequence(gloss.getSpanStart(match), gloss.getSpanEnd(match)).toString());
		Spanned headword = (Spanned) row.headwordView.getText(); // coloured by tone
		// The headword "貓[猫]" must carry exactly two colour spans.
		assertEquals(2, headword.getSpans(0, headword.length(), ForegroundColorSpan.class).length);
		search(a, "猫"); // a Chinese query turns the direction to Chinese
		assertFalse(a.toChinese);
		assertEquals(List.of("貓[猫]"), shown(a));
		search(a, "學習");
		assertEquals(List.of("學習[学习]"), shown(a));
		// Pinyin with tone digits and pinyin run together without tones both find 你好.
		search(a, "ni3 hao3");
		assertEquals(List.of("你好"), shown(a));
		search(a, "nihao");
		assertEquals(List.of("你好"), shown(a));
		search(a, "xyzzy");
		assertEquals(0, results(a).getListAdapter().getCount());
		// The empty view's text is compared with a string resource looked up by raw id.
		assertEquals(ctx().getString(2131624205), ((TextView) results(a).getListView().getEmptyView()).getText().toString());
	}

	@Test
	public void searchesByZhuyinAndInGermanWithAccentsFolded() throws Exception {
		// The pronunciation type is stored before start(), so the activity reads "zh" as it comes
		// up.
		install("dictionary-ge-2").edit().putString("pref_key_type_of_pronunciation", "zh").commit();
		SearchActivity a = start();
		search(a, "groß"); // the German dictionary folds ß to ss
		assertEquals(List.of("大"), shown(a));
		search(a, "tschuss");
		assertEquals(List.of("再見[-见]"), shown(a)); // the second form shows only where it differs
		search(a, "大");
		search(a, "ㄇㄠ"); // zhuyin, as the pronunciation setting says
		assertEquals(List.of("貓[猫]"), shown(a));
		// The assertion needs a single span covering the whole pinyinView text.
		search(a, "ㄐㄧㄣㄊㄧㄢ"); // the whole reading is highlighted, across the space after a first tone
		Spanned zhuyin = (Spanned) ((EntryView) results(a).getListAdapter().getView(0, null, results(a).getListView())).pinyinView.getText();
		ForegroundColorSpan match = zhuyin.getSpans(0, zhuyin.length(), ForegroundColorSpan.class)[0];
		assertEquals(zhuyin.toString(), zhuyin.subSequence(zhuyin.getSpanStart(match), zhuyin.getSpanEnd(match)).toString());
	}

	@Test
	public void switchesDirectionAndDictionary() throws Exception {
		// Two dictionaries are installed so that next_dictionary has one to move to.
		install("dictionary-en-3", "dictionary-fr-3");
		SearchActivity a = start();
		search(a, "cat");
		// Changing direction searches the current query again, so the test waits with awaitSearch
		// instead of calling search().
		shadowOf(a).clickMenuItem(R.id.menu_action_change_language);
		awaitSearch(a);
		assertEquals("Chinese to English", ShadowToast.getTextOfLatestToast());
		assertEquals("Chinese or pinyin", a.searchView.getQueryHint().toString());
		assertEquals(List.of(), shown(a)); // "cat" searched again, now as pinyin
		search(a, "mao");
		assertEquals(List.of("貓[猫]"), shown(a));
		shadowOf(a).clickMenuItem(R.id.menu_action_next_dictionary);
		awaitSearch(a);
		assertEquals("French-Chinese dictionary", ShadowToast.getTextOfLatestToast());
		// The menu title becomes entry 2 of dictionary_names_short.
		assertEquals(ctx().getResources().getStringArray(R.array.dictionary_names_short)[2],
				a.optionsMenu.findItem(R.id.menu_action_next_dictionary).getTitle().toString());
		// No wait is needed here, because search() then waits for its own query.
		shadowOf(a).clickMenuItem(R.id.menu_action_change_language);
		search(a, "école");
		assertEquals(List.of("學校[学-]"), shown(a));
		// The unaccented "ecole" finds the same entry as "école".
		search(a, "ecole");
		assertEquals(List.of("學校[学-]"), shown(a));
	}

	@Test
	public void searchesTheVoiceResult() throws Exception {
		install("dictionary-en-3");
		// Registers an activity for the speech intent, so the package manager reports a
		// recognizer.
		shadowOf(ctx().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		SearchActivity a = start();
		shadowOf(a).clickMenuItem(R.id.action_voice_search);
		Intent voice = shadowOf(a).getNextStartedActivityForResult().intent;
		// The recognizer language follows the installed English dictionary.
		assertEquals("en", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		// Delivers "Tea" as the recognizer's result, and the activity searches it; "Tea" finds
		// both 茶 and 老師.
		shadowOf(a).receiveResult(voice, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Tea"))));
		awaitSearch(a);
		assertEquals(List.of("茶", "老師[-师]"), shown(a));
		search(a, "cat");
		// onStop and onStart are called directly, not through a controller.
		a.onStop(); // leaving for the detail and coming back keeps the typed query, not the spoken one
		a.onStart();
		awaitSearch(a);
		assertEquals("cat", a.searchView.getQuery().toString());
	}

	@Test
	public void settingsResult55SearchesAgain() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "cat");
		ListAdapter before = results(a).getListAdapter();
		// An empty intent with request 777 is recorded by Robolectric instead of launched. Result
		// 55 is then delivered for it.
		a.startActivityForResult(new Intent(), 777);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 55, null);
		awaitSearch(a);
		// Compared by identity: a fresh adapter proves the query ran again rather than the old
		// list being kept.
		assertFalse(before == results(a).getListAdapter()); // the query was searched again
		assertEquals(List.of("貓[猫]"), shown(a));
	}

	@Test
	public void theNextSearchShowsTheNewTextSizes() throws Exception {
		SharedPreferences p = install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "cat");
		// The sizes change after the first search; openDetail's search for "to" is the one that
		// must pick them up.
		p.edit().putInt("pref_key_size_dictionary_chinese", 30).putInt("pref_key_size_dictionary_detail_english", 12).commit();
		SearchDetailActivity d = openDetail(a);
		EntryView row = (EntryView) results(a).getListAdapter().getView(0, null, results(a).getListView());
		// Dividing the pixel size by scaledDensity gives sp, which must equal the stored 30.
		assertEquals(30, row.headwordView.getTextSize() / ctx().getResources().getDisplayMetrics().scaledDensity, 0.01);
		assertEquals(12, ((TextSizes) d.getIntent().getSerializableExtra("text_sizes")).english);
	}

	/** Taps row 1 of the results for "to" and opens the detail screen the tap asks for. */
	static SearchDetailActivity openDetail(SearchActivity a) throws Exception {
		search(a, "to");
		results(a).getListView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SearchDetailActivity.class, detail).setup().get();
	}

	/**
	 * The container differs by screen: detail_container in SearchDetailActivity,
	 * detail_fragment_container in landscape SearchActivity.
	 */
	static WordDetailFragment detail(FragmentActivity d, int container) {
		return (WordDetailFragment) d.getSupportFragmentManager().findFragmentById(container);
	}

	@Test
	public void showsTheTappedWordAndItsNeighbours() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		SearchDetailActivity d = openDetail(a);
		// The detail fragment's word is compared by equality with the fragment's own result list.
		List<?> rows = results(a).results;
		assertEquals(rows.get(1), detail(d, R.id.detail_container).word);
		WordDetailFragment first = detail(d, R.id.detail_container);
		// button_down replaces the shown fragment with the next row's fragment.
		d.findViewById(R.id.button_down).performClick();
		idle();
		assertEquals(rows.get(2), detail(d, R.id.detail_container).word);
		assertTrue(shadowOf(first.tts).isShutdown()); // the left word's speech engine is released
		// Two steps up from row 2 reach row 0, where the up button is disabled.
		d.findViewById(R.id.button_up).performClick();
		d.findViewById(R.id.button_up).performClick();
		idle();
		assertEquals(rows.get(0), detail(d, R.id.detail_container).word);
		assertFalse(d.findViewById(R.id.button_up).isEnabled());
		// back in the list, at the row the detail screen ended on
		shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(0, results(a).curPos);
	}

	@Test
	public void showsTheTappedWordBesideTheListInLandscape() throws Exception {
		// The qualifier is set before start(), so the landscape layout is inflated with a detail
		// pane beside the list. A tap then fills that pane instead of starting an activity.
		RuntimeEnvironment.setQualifiers("+land");
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "to");
		results(a).getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals(results(a).results.get(1), detail(a, R.id.detail_fragment_container).word);
	}

	@Test
	public void speaksTheHeadwordAndEachGloss() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "learn");
		results(a).getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		WordDetailFragment f = detail(Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get(), R.id.detail_container);
		// Speak buttons stay disabled until the engine reports init; the test calls onInit itself.
		assertFalse(f.speakButtons.get(0).isEnabled());
		shadowOf(f.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Made available before the click, so the headword is spoken rather than refused.
		ShadowTextToSpeech.addLanguageAvailability(Locale.TRADITIONAL_CHINESE);
		f.speakButtons.get(0).performClick();
		assertEquals("學習", shadowOf(f.tts).getLastSpokenText()); // in the script the settings name
		f.speakButtons.get(2).performClick(); // "to study" in the voice the settings name: not installed here
		// Until Locale.US is available, the gloss button only shows a toast.
		assertEquals(ctx().getString(2131624261), ShadowToast.getTextOfLatestToast());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		f.speakButtons.get(2).performClick();
		assertEquals("to study", shadowOf(f.tts).getLastSpokenText());
		idle();
	}

	@Test
	public void toneMarksAndZhuyinSyllables() {
		// the mark goes on the syllable that carries the digit, not on an unmarked one before it
		assertEquals("mā ma hǎo", ChineseEntry.numericToMarked("ma1 ma hao3", ChineseEntry.parseTones("ma1 ma hao3")));
		// The map spells ü as "v".
		assertEquals("lv", ZhuyinMap.pinyinByBopomofo.get("ㄌㄩ")); // lü and ne, both ways
		assertEquals("ㄋㄜ", ZhuyinMap.bopomofoByPinyin.get("ne"));
		assertEquals("ne", ZhuyinMap.pinyinByBopomofo.get("ㄋㄜ"));
	}

	/** A long press on row position of the list: the menu item as the context menu hands it on. */
	static boolean contextMenu(FragmentActivity a, ListView list, int position, int item) {
		RoboMenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		};
		return a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem);
	}

	@Test
	public void copiesToTheClipboard() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "learn");
		ClipboardManager clipboard = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
		// Items are picked by raw id; the clipboard assertion after each shows what that item
		// copies.
		contextMenu(a, results(a).getListView(), 0, 2131296413);
		assertEquals("xué xí", clipboard.getText().toString());
		assertEquals(ctx().getString(2131624289), ShadowToast.getTextOfLatestToast());
		contextMenu(a, results(a).getListView(), 0, 2131296415);
		assertEquals("學習", clipboard.getText().toString());
		results(a).getListView().performItemClick(null, 0, 0);
		SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(d).clickMenuItem(2131296412);
		assertEquals("to learn • to study", clipboard.getText().toString());
		shadowOf(d).clickMenuItem(2131296414);
		assertEquals("学习", clipboard.getText().toString());
	}

	/**
	 * Reads words.db read-only from the app's database path. It joins words to categories through
	 * words_categories and returns the simplified forms in the named category in _id order, which
	 * is insertion order here. An unknown category gives an empty list. The cursor is closed
	 * before the database.
	 */
	static List<String> wordsIn(String category) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx().getDatabasePath("words.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT w.simplified_chinese FROM words w JOIN words_categories wc ON wc.word = w._id"
				+ " JOIN categories c ON c._id = wc.category WHERE c.name = ? ORDER BY w._id", new String[] {category});
		List<String> words = new ArrayList<>();
		while (c.moveToNext()) words.add(c.getString(0));
		c.close();
		db.close();
		return words;
	}

	@Test
	public void addsToVocabularyInANewOrAnExistingCategory() throws Exception {
		install("dictionary-en-3");
		SearchActivity a = start();
		search(a, "tea");
		contextMenu(a, results(a).getListView(), 0, 2131296411);
		// The dialog's view is the EditText for the new category name.
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog(); // no category yet: name a new one
		((EditText) shadowOf(name).getView()).setText("Drinks");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("茶"), wordsIn("Drinks"));
		assertEquals(ctx().getString(2131624189), ShadowToast.getTextOfLatestToast());
		search(a, "coffee");
		contextMenu(a, results(a).getListView(), 0, 2131296411);
		// With a category present, the negative button leads to the list of existing categories;
		// item 0 is "Drinks", the only one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // an existing one
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(List.of("茶", "咖啡"), wordsIn("Drinks"));
	}

	@Test
	public void keepsHistory() throws Exception {
		install("dictionary-en-3");
		// Built through a controller so the first activity can be paused, stopped and destroyed
		// before a second instance reads the history back.
		ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		idle();
		HistoryFragment history = (HistoryFragment) first.get().getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
		assertEquals(ctx().getString(2131624259), ((TextView) history.getListView().getEmptyView()).getText().toString());
		// The padded " Tea " still yields one history entry; the later tap on it finds the tea
		// results.
		search(first.get(), "  Tea ");
		search(first.get(), "cat");
		first.pause().stop().destroy();

		SearchActivity a = start(); // a fresh start shows the history, newest first
		history = (HistoryFragment) a.getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("cat", ((app.dictionary.ui.HistoryItemView) list.getAdapter().getView(0, null, list)).label.getText().toString());
		// The removal must shrink both the list adapter and historyStore.
		contextMenu(a, list, 0, 2131296467); // remove "cat"
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, a.historyStore.getItems().size());
		// Tapping a history row starts the search itself, so only the wait is needed.
		list.performItemClick(null, 0, 0); // search "tea" again
		awaitSearch(a);
		assertEquals(List.of("茶", "老師[-师]"), shown(a));
	}
}
