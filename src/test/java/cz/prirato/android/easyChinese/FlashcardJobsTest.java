/*
 * Robolectric tests of the vocabulary and practice screens. Each test writes its words and
 * categories straight into words.db through WordDatabase, then starts an activity and presses
 * buttons, menu items and dialog buttons. It then checks both the screen and the stored rows. The
 * click helpers idle the main looper for two seconds, so posted work and short delays have run
 * before the next assertion. practise accepts the category dialog that every practice opens with,
 * and query turns a SELECT's rows into text such as "1 2". The last group checks the scoring,
 * repetition, naming and deletion rules the screens rely on.
 */
package cz.prirato.android.easyChinese;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.database.WordDatabase;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.LabeledIcon;
import app.dictionary.model.Category;
import app.dictionary.ui.WordRowView;
import app.flashcards.FlashcardActivity;

import cz.prirato.android.easyChinese.gui.activities.AddActivity;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;
import cz.prirato.android.easyChinese.gui.activities.EditActivity;
import cz.prirato.android.easyChinese.gui.activities.FlashcardsOfACategoryFragmentActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;
import cz.prirato.android.easyChinese.gui.activities.ListOfBooksActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeChooseActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeMeasureWordsActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeReadingActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeWritingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the vocabulary menu, the categories, the words and the practice. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardJobsTest {

	@Test
	public void practiceChooserStartsEachPractice() {
		word("本", "本", "本", "ben3", "book", 0, category("Things"));
		PracticeChooseActivity activity = Robolectric.buildActivity(PracticeChooseActivity.class).setup().get();
		Class<?>[] practices = { PracticeWritingActivity.class, PracticeReadingActivity.class, PracticeMeasureWordsActivity.class };
		String[] labels = { "Practise writing", "Practise reading", "Practise measure words" };
		assertEquals(3, activity.getListView().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((LabeledIcon) activity.getListView().getItemAtPosition(i)).label);
			// Each row must start its practice in this order: 0 writing, 1 reading, 2 measure
			// words.
			shadowOf(activity.getListView()).performItemClick(i);
			assertEquals(practices[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void readingPracticeShowsTheAnswerAndScores() {
		// A word with no measure word, practice count 0 and a single category. rice keeps its id
		// for the score query.
		int rice = word("米飯", "米饭", null, "mi3 fan4", "cooked rice", 0, category("Food"));
		PracticeReadingActivity activity = Robolectric.buildActivity(PracticeReadingActivity.class).setup().get();
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.choose_categories), shadowOf(categories).getTitle());
		// Accepting the category choice starts the practice, which shows the traditional form
		// first.
		press(categories, DialogInterface.BUTTON_POSITIVE);
		assertEquals("米飯", activity.topTextView.getText().toString());
		activity.findViewById(R.id.button_next).performClick();
		idle();
		// button_next reveals the pinyin, with the tone numbers of "mi3 fan4" turned into tone
		// marks.
		assertEquals("mǐ fàn", activity.bottomTextView.getText().toString());
		click(activity, R.string.show_english);
		assertEquals("cooked rice", activity.bottomTextView.getText().toString());
		click(activity, R.string.answer_correct);
		// One right answer from count 0 stores practices 1 and drawer 2. Because this is the only
		// word, the practice then toasts that no words remain.
		assertEquals("1 2", query("SELECT pr_reading_traditional_chinese, drawer_reading_traditional_chinese FROM words WHERE _id = ?", rice));
		assertEquals(app().getString(R.string.no_more_words), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPracticeShowsItsPromptInTheColourOfTheWord() {
		int things = category("Things");
		word("學生", "学生", "個", "xue2 sheng", "student", 0, things);
		// With the count at 0 the word is new, so the reading prompt, which adds the measure word,
		// is yellow.
		assertPrompt(PracticeReadingActivity.class, "學生 (M: 個)", Color.YELLOW); // new: fewer practices than the minimum
		// Without a WHERE clause this changes every word. Count 5 ends the new state, and 2 bad
		// points turn the writing prompt red.
		query("UPDATE words SET pr_writing_traditional_chinese = 5, bad_points_writing_traditional_chinese = 2");
		assertPrompt(PracticeWritingActivity.class, "student", Color.RED); // bad points
		// The measure-word prompt pairs the characters with tone-marked pinyin. Its own count is
		// still 0, so the prompt stays yellow.
		assertPrompt(PracticeMeasureWordsActivity.class, "學生 (xué sheng)", Color.YELLOW);
	}

	@Test
	public void practiceMenuEditsAndDeletesTheCurrentWord() {
		int id = word("茶", "茶", null, "cha2", "tea", 0, category("Food"));
		PracticeReadingActivity activity = practise(PracticeReadingActivity.class);
		shadowOf(activity).clickMenuItem(R.id.item_edit);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// EditActivity receives the whole entry under "word", and its entryId equals the stored
		// id.
		ChineseEntry edited = (ChineseEntry) edit.getSerializableExtra("word");
		assertEquals(id, (int) edited.entryId);
		edited.traditional = "紅茶";
		// Returning RESULT_OK with the changed entry is enough for the practice to toast and
		// redraw its prompt.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("word", edited));
		idle();
		assertEquals(app().getString(R.string.word_edited), ShadowToast.getTextOfLatestToast());
		assertEquals("紅茶", activity.topTextView.getText().toString());

		// item_reset asks whether to delete the word, and confirming removes its row.
		shadowOf(activity).clickMenuItem(R.id.item_reset);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.delete_word_question), shadowOf(question).getMessage());
		press(question, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", query("SELECT COUNT(*) FROM words"));
		// showedToast searches every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast(app().getString(R.string.word_was_deleted)));
	}

	@Test
	public void measureWordButtonsAfterTheLastWordEndThePractice() {
		word("學生", "学生", "個", "xue2 sheng", "student", 0, category("Things"));
		PracticeMeasureWordsActivity activity = practise(PracticeMeasureWordsActivity.class);
		// After the right answer the only word is done, so the remaining buttons act on an ended
		// practice: one shows a toast and the next finishes the activity.
		click(activity, R.string.answer_correct);
		click(activity, R.string.show_measure_word);
		assertEquals(app().getString(2131624197), ShadowToast.getTextOfLatestToast());
		click(activity, R.string.show_english);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void practiceWithoutWordsLeadsToTheVocabularyMenu() {
		PracticeWritingActivity activity = Robolectric.buildActivity(PracticeWritingActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.no_words_to_practice), shadowOf(dialog).getMessage());
		// The positive button opens the vocabulary menu and closes the empty practice.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ImportExportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vocabularyMenuRowsDoWhatTheirLabelsSay() {
		// One word in one category gives the delete-all row something to remove.
		word("茶", "茶", null, "cha2", "tea", 0, category("Food"));
		ImportExportActivity activity = Robolectric.buildActivity(ImportExportActivity.class).setup().get();
		ListView list = activity.getListView();
		int[] labels = { R.string.vocabulary_books, R.string.vocabulary_add_word, R.string.vocabulary_categories,
				R.string.vocabulary_import, R.string.vocabulary_share, R.string.vocabulary_delete_all };
		Class<?>[] screens = { ListOfBooksActivity.class, AddActivity.class, CategoriesListActivity.class, ImportActivity.class };
		assertEquals(labels.length, list.getCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(app().getString(labels[i]), ((LabeledIcon) list.getItemAtPosition(i)).label);
			// Rows 0 to 3 start screens. Row 4 only asks the share question, which is left
			// unanswered, and row 5 asks whether to delete everything.
			shadowOf(list).performItemClick(i);
			if (i < screens.length)
				assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			else if (i == 4) // the export, which ImportJobsTest runs
				assertEquals(app().getString(R.string.vocabulary_share_question),
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// The delete-all question from the last row is now the latest dialog.
		AlertDialog wipe = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.delete_all_data), shadowOf(wipe).getMessage());
		press(wipe, DialogInterface.BUTTON_POSITIVE);
		// Confirming empties both words and categories, which one query counts as "0 0".
		assertEquals("0 0", query("SELECT (SELECT COUNT(*) FROM words), (SELECT COUNT(*) FROM categories)"));
		assertEquals(app().getString(R.string.all_data_and_settings_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoriesAreCreatedRenamedOpenedAndDeleted() {
		CategoriesListActivity activity = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		// With no categories the screen asks straight away. Its positive button opens the name
		// dialog that type then fills.
		assertEquals(app().getString(R.string.no_categories), shadowOf(none).getMessage());
		press(none, DialogInterface.BUTTON_POSITIVE);
		type("Food");
		shadowOf(activity).clickMenuItem(R.id.create_new_category);
		type("Verbs");
		// names reads the activity's in-memory list, so this also checks that the screen
		// refreshed.
		assertEquals("[Food, Verbs]", Categories.names(activity));

		// Opens the long-tap menu on row 1, Verbs, which is then renamed to Actions.
		Categories.contextItem(activity, R.id.rename, 1);
		type("Actions");
		assertEquals(app().getString(R.string.rename_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("[Food, Actions]", Categories.names(activity));

		shadowOf(activity.getListView()).performItemClick(0);
		// query returns text, so the started intent's int id is prefixed with "" to compare as a
		// string.
		assertEquals(query("SELECT _id FROM categories WHERE name = ?", "Food"),
				"" + shadowOf(activity).getNextStartedActivity().getIntExtra("category_key", -1));
		Categories.contextItem(activity, R.id.open, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlashcardsOfACategoryFragmentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(query("SELECT _id FROM categories WHERE name = ?", "Actions"), "" + open.getIntExtra("category_key", -1));

		// Row 0 is Food, and confirming its deletion leaves only Actions.
		Categories.contextItem(activity, R.id.delete, 0);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.delete_category_question), shadowOf(question).getMessage());
		press(question, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Actions]", Categories.names(activity));
	}

	@Test
	public void wordsOfACategoryAreListedAddedEditedCopiedMovedAndDeleted() {
		int food = category("Food"), drinks = category("Drinks");
		word("茶", "茶", null, "cha2", "tea", 0, food);
		word("米飯", "米饭", null, "mi3 fan4", "cooked rice", 0, food);
		word("湯", "汤", null, "tang1", "soup", 0, food);
		FlashcardsOfACategoryFragmentActivity activity = Categories.open(food);
		ListView list = activity.flashcardsFragment.getListView();
		assertEquals(3, list.getCount()); // by pinyin: cha2, mi3 fan4, tang1

		activity.findViewById(R.id.add).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());
		// The add screen reads the category under "Category_key", with a capital C, unlike the
		// "category_key" that opens this screen.
		assertEquals(food, add.getIntExtra("Category_key", -1));
		// rowButton returns the row's playButton field. Pressing it starts EditActivity with the
		// row's word, which is tea at row 0.
		Categories.rowButton(list, 0).performClick(); // the row's edit button
		assertEquals("tea", ((ChineseEntry) shadowOf(activity).getNextStartedActivity().getSerializableExtra("word")).definition);

		shadowOf(list).performItemClick(0);
		activity.findViewById(R.id.copy).performClick();
		// Copy and then move both target Drinks. After the move tea leaves Food, so the list
		// shrinks to 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Drinks, the only other category
		assertEquals(app().getString(R.string.flashcard_copy), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.move).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(app().getString(R.string.flashcard_move), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());

		// clearChoices drops the earlier selection, so only soup, now at row 1 after tea left, is
		// deleted.
		list.clearChoices();
		shadowOf(list).performItemClick(1); // soup
		activity.findViewById(R.id.delete).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.delete_flashcard_question), shadowOf(question).getMessage());
		press(question, DialogInterface.BUTTON_POSITIVE);
		idle();
		assertEquals(1, activity.flashcardsFragment.getListView().getCount());
		// Tea appears in Drinks only once even after both the copy and the move, and rice stays in
		// Food.
		assertEquals("茶 Drinks, 米饭 Food", stored());
	}

	@Test
	public void theWordButtonsWaitForTheWords() {
		List<Runnable> loading = new ArrayList<>();
		// The loading task is held instead of run, so the screen is checked before its word list
		// exists.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		Intent intent = new Intent(app(), FlashcardsOfACategoryFragmentActivity.class).putExtra("category_key", category("Food"));
		FlashcardsOfACategoryFragmentActivity activity = Robolectric.buildActivity(FlashcardsOfACategoryFragmentActivity.class, intent).setup().get();
		for (int button : new int[] { R.id.add, R.id.move, R.id.copy, R.id.delete })
			assertFalse(activity.findViewById(button).isEnabled()); // no word list to act on yet
		// Running the held task and idling delivers the list, which enables the buttons.
		loading.get(0).run();
		idle();
		assertTrue(activity.findViewById(R.id.add).isEnabled());
	}

	@Test
	public void addAndEditFillTheFormAndSave() {
		AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
		fill(add, "", "", "", "cooked rice", "mi3 fan4");
		// Empty Chinese fields are refused with a toast before any category question appears.
		click(add, R.string.add);
		assertEquals(app().getString(R.string.chinese_not_filled_in), ShadowToast.getTextOfLatestToast());
		fill(add, "米飯", "米饭", "", "cooked rice", "mi3 fan4");
		click(add, R.string.add);
		// With no category stored, adding first asks for the name of a new category.
		type("Food"); // no category yet: name a new one
		assertEquals(app().getString(R.string.word_added), ShadowToast.getTextOfLatestToast());
		// A saved word clears the form for the next one.
		assertEquals("", ((TextView) add.findViewById(R.id.editTextEnglish)).getText().toString());
		category("Drinks");
		fill(add, "茶", "茶", "", "tea", "cha2");
		click(add, R.string.add);
		AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Existing category", which.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// With categories present the user picks new or existing. The negative button opens the
		// list, where item 1 is Drinks.
		press(which, DialogInterface.BUTTON_NEGATIVE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("米饭 Food, 茶 Drinks", stored());

		Intent intent = new Intent(app(), EditActivity.class).putExtra("word", entry("tea"));
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		assertEquals("cha2", ((TextView) edit.findViewById(R.id.editTextPinyin)).getText().toString());
		((EditText) edit.findViewById(R.id.editTextEnglish)).setText("green tea");
		click(edit, R.string.save);
		// Saving a changed field finishes with RESULT_OK and updates the row, which is found by
		// its pinyin.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("green tea", query("SELECT english FROM words WHERE pinyin = ?", "cha2"));
		edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		fill(edit, "米飯", "米饭", "", "cooked rice", "mi3 fan4"); // the other word's values
		click(edit, R.string.save);
		// Values that match another stored word are not saved, and the result is RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		// Without a "word" extra the edit screen finishes straight away.
		assertTrue(Robolectric.buildActivity(EditActivity.class).setup().get().isFinishing()); // no word to edit
	}

	// --- the rules the jobs rest on

	@Test
	public void scoresFollowMinPracticesAndPenaltyPoints() {
		// Minimum practices is 2 and the penalty is 4. The word starts at count 1 with 2 bad
		// points in reading.
		prefs("pref_key_min_practices", 2);
		prefs("pref_key_penalty_points", 4);
		int id = word("茶", "茶", null, "cha2", "tea", 1, category("Food"));
		query("UPDATE words SET bad_points_reading_traditional_chinese = 2");
		String scores = "SELECT pr_reading_traditional_chinese, bad_points_reading_traditional_chinese,"
				+ " drawer_reading_traditional_chinese FROM words WHERE _id = " + id;
		click(practise(PracticeReadingActivity.class), R.string.answer_correct);
		// Count 1 is below the minimum of 2: the answer raises the count to 2, the bad points stay
		// at 2 and the drawer becomes 2.
		assertEquals("2 2 2", query(scores)); // below the minimum only the practices count
		click(practiseAgain(), R.string.answer_correct);
		// At the minimum, a right answer takes the bad points from 2 down to 1 and moves the
		// drawer from 2 to 3, while the stored count stays at 2.
		assertEquals("2 1 3", query(scores)); // then a right answer takes a bad point away
		click(practiseAgain(), R.string.answer_not_correct);
		// A wrong answer sets the bad points to the penalty of 4, not 1 + 4, and drops the drawer
		// to 1.
		assertEquals("2 4 1", query(scores)); // and a wrong one sets the penalty, back to drawer 1
	}

	@Test
	public void repetitionSettingsSwitchFromDueToNewWords() {
		// Both repetition settings are 1, and the two words below are new at count 0.
		prefs("pref_key_normal_repetitions", 1);
		prefs("pref_key_new_repetitions", 1);
		int food = category("Food");
		word("茶", "茶", null, "cha2", "tea", 0, food);
		word("湯", "汤", null, "tang1", "soup", 0, food);
		PracticeReadingActivity activity = practise(PracticeReadingActivity.class);
		TextView counter = activity.findViewById(R.id.counter);
		// The counter starts at "1 / 2". If it does not, its text becomes the failure message.
		assertTrue(counter.getText().toString(), counter.getText().toString().endsWith("1 / 2"));
		click(activity, R.string.answer_correct);
		// After one answer the counter switches to the new-word label, shown in yellow.
		assertTrue(counter.getText().toString().endsWith(app().getString(R.string.flashcard_new_word)));
		assertEquals(Color.YELLOW, counter.getCurrentTextColor());
	}

	@Test
	public void categoryNamesStayUnique() {
		category("Food");
		category("Drinks");
		CategoriesListActivity activity = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
		Categories.contextItem(activity, R.id.rename, 1);
		// Renaming Drinks to the existing name Food is refused with rename_error.
		type("Food");
		assertEquals(app().getString(R.string.rename_error), ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.create_new_category);
		type("Drinks");
		// Creating a second Drinks adds nothing, so the list is unchanged.
		assertEquals("[Food, Drinks]", Categories.names(activity));
	}

	@Test
	public void deletingKeepsWordsThatAnotherCategoryHolds() {
		int food = category("Food"), drinks = category("Drinks");
		int tea = word("茶", "茶", null, "cha2", "tea", 0, food);
		word("湯", "汤", null, "tang1", "soup", 0, food);
		// A second link row makes tea belong to both Food and Drinks.
		query("INSERT INTO words_categories (word, category) VALUES (?, ?)", tea, drinks);
		FlashcardsOfACategoryFragmentActivity words = Categories.open(food);
		ListView list = words.flashcardsFragment.getListView();
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		words.findViewById(R.id.delete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Deleting from Food removes soup entirely but only unlinks tea, which Drinks still holds.
		assertEquals("茶 Drinks", stored()); // soup was in Food only

		CategoriesListActivity categories = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
		Categories.contextItem(categories, R.id.delete, 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Deleting Drinks, at row 1, leaves tea in no category, and then the word row is removed
		// as well.
		assertEquals("0", query("SELECT COUNT(*) FROM words")); // a word in no category is gone too
	}

	// --- helpers

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the practice and presses positive on the category dialog it opens with, so the first
	 * word is already shown when this returns.
	 */
	private static <T extends FlashcardActivity> T practise(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		idle();
		return activity;
	}

	/** Makes every word due again and continues the stored session in a new reading practice. */
	private static PracticeReadingActivity practiseAgain() {
		// Zeroes the reading practised and when columns of every word, so each word is due again.
		query("UPDATE words SET practiced_reading_traditional_chinese = 0, when_practice_reading_traditional_chinese = 0");
		return practise(PracticeReadingActivity.class);
	}

	private static void assertPrompt(Class<? extends FlashcardActivity> type, String text, int colour) {
		FlashcardActivity activity = practise(type);
		assertEquals(text, activity.topTextView.getText().toString());
		assertEquals(colour, activity.topTextView.getCurrentTextColor());
	}

	private static void fill(Activity form, String traditional, String simplified, String measureWord, String english, String pinyin) {
		int[] ids = { R.id.editTextTraditionalChinese, R.id.editTextSimplifiedChinese, R.id.editTextMeasureWordTraditionalChinese,
				R.id.editTextMeasureWordSimplifiedChinese, R.id.editTextEnglish, R.id.editTextPinyin };
		// The measure word fills both the traditional and the simplified measure fields.
		String[] values = { traditional, simplified, measureWord, measureWord, english, pinyin };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
	}

	/** Clicks the button of the screen that shows the given text. */
	static void click(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText also returns views whose text merely contains the string, ignoring
		// case, so the loop keeps only the exact match. A missing button fails the test.
		activity.getWindow().getDecorView().findViewsWithText(found, app().getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (((TextView) view).getText().toString().equals(app().getString(text))) {
				view.performClick();
				idle();
				return;
			}
		throw new AssertionError("no button " + app().getString(text));
	}

	/** Types a name into the open text dialog and presses OK. */
	static void type(String text) {
		// The text dialog's view is the EditText itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		idle();
	}

	/** Presses a button of a dialog; its listener runs from the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void idle() {
		// idleFor advances the paused clock by two seconds, so posts delayed within that time run
		// as well as those already queued.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void prefs(String key, int value) {
		// commit writes synchronously, so the value is stored before the next activity starts.
		androidx.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(key, value).commit();
	}

	static int category(String name) {
		WordDatabase db = new WordDatabase(app());
		db.openDatabase();
		// insertCategory returns a long row id, which is narrowed to int for the intents and
		// queries.
		int id = (int) db.insertCategory(name);
		db.closeResources();
		return id;
	}

	/** Stores a word with the given practice count in all columns; returns its id. */
	static int word(String traditional, String simplified, String measureWord, String pinyin, String english, int pr, int category) {
		WordDatabase db = new WordDatabase(app());
		db.openDatabase();
		// pr fills all six practice-count columns, and the other numeric and boolean arguments are
		// passed as 0 and false.
		db.insertWordInCategory(traditional, simplified, measureWord, measureWord, pinyin, english, 0, 0, 0, 0, 0, 0, false,
				pr, pr, pr, pr, pr, pr, category);
		db.closeResources();
		// The new word's id is read back as the largest _id.
		return Integer.parseInt(query("SELECT MAX(_id) FROM words"));
	}

	static ChineseEntry entry(String english) {
		WordDatabase db = new WordDatabase(app(), null, null, true, null, null);
		db.openDatabase();
		Cursor c = db.database.query("words", null, "english = ?", new String[] { english }, null, null, null);
		// Positions the cursor on the first word whose english column equals the argument.
		c.moveToFirst();
		ChineseEntry entry = db.readWord(c, false);
		c.close();
		db.closeResources();
		return entry;
	}

	/** Runs SQL with its bound values on words.db; the rows of a SELECT come back as "a b, c d". */
	static String query(String sql, Object... args) {
		WordDatabase db = new WordDatabase(app());
		db.openDatabase();
		// Anything that does not start with uppercase SELECT runs through execSQL and returns "".
		// A lowercase select would take this path too.
		if (!sql.startsWith("SELECT")) {
			db.database.execSQL(sql, args);
			db.closeResources();
			return "";
		}
		// rawQuery binds only strings, so each argument is passed as its String.valueOf text, for
		// example id 3 as "3".
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
			values[i] = String.valueOf(args[i]);
		Cursor c = db.database.rawQuery(sql, values);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			List<String> row = new ArrayList<>();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.add(c.getString(i));
			// Columns are joined with spaces and rows with ", ", so rows (1, 2) and (3, 4) give "1
			// 2, 3 4". A NULL column shows as "null".
			rows.add(String.join(" ", row));
		}
		c.close();
		db.closeResources();
		return String.join(", ", rows);
	}

	/** The words with their categories, as "simplified category". */
	static String stored() {
		// Ordered by word id and then category id, so the text is stable for equality checks.
		return query("SELECT w.simplified_chinese, c.name FROM words w JOIN words_categories wc ON wc.word = w._id"
				+ " JOIN categories c ON c._id = wc.category ORDER BY w._id, c._id");
	}

	/** The category screens. */
	static class Categories {
		static String names(CategoriesListActivity activity) {
			List<String> names = new ArrayList<>();
			for (Object category : activity.categories)
				names.add(((Category) category).name);
			// List.toString gives the "[Food, Verbs]" form that the tests compare against.
			return names.toString();
		}

		/** Chooses an item of the long-tap menu of a category row. */
		static void contextItem(CategoriesListActivity activity, int item, int position) {
			// The menu info carries position as both the position and the id, with no view
			// attached.
			AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
			// getMenuInfo is overridden so that the activity finds the row position the way a real
			// long-tap would supply it.
			activity.onContextItemSelected(new RoboMenuItem(item) {
				@Override
				public ContextMenu.ContextMenuInfo getMenuInfo() {
					return info;
				}
			});
			idle();
		}

		/** Starts the words screen of a category and waits for its list. */
		static FlashcardsOfACategoryFragmentActivity open(int category) {
			Intent intent = new Intent(app(), FlashcardsOfACategoryFragmentActivity.class).putExtra("category_key", category);
			FlashcardsOfACategoryFragmentActivity activity = Robolectric.buildActivity(FlashcardsOfACategoryFragmentActivity.class, intent)
					.setup().get();
			long end = System.currentTimeMillis() + 10000;
			// The fragment and its adapter appear only after loading, so this idles for up to 10
			// seconds until both exist.
			while (activity.flashcardsFragment == null || activity.flashcardsFragment.getListAdapter() == null) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				idle();
			}
			return activity;
		}

		/** The edit button of a word row. */
		static View rowButton(ListView list, int position) {
			// getView with a null convertView builds a fresh WordRowView, and its playButton is
			// the row button these tests click.
			return ((WordRowView) list.getAdapter().getView(position, null, list)).playButton;
		}
	}
}
