/*
 * Drives the import and export screens end to end under Robolectric and checks what ends up in
 * words.db. Files reach ImportActivity through a faked content provider (pickable, then pick), or
 * reach ImportListActivity from a folder on emulated external storage. Each test then walks the
 * chain of dialogs: it clicks a button and uses nextDialog to wait, running the main looper, until
 * the next AlertDialog shows. Stored rows are read back through the FlashcardJobsTest helpers. The
 * @Before reset must run before any activity builds a view model, because every test starts with a
 * new Application.
 */
package cz.prirato.android.easyChinese;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import app.database.WordDatabase;
import app.dictionary.DictionaryImporter;
import app.flashcards.ImportBookVocabularyTask;

import cz.prirato.android.easyChinese.gui.activities.ImportActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportBookVocabularyActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportListActivity;
import cz.prirato.android.easyChinese.gui.activities.ListOfBooksActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest {
	/**
	 * Six tab-separated columns per line; the second line leaves the third and fourth columns
	 * empty, so two pairs of adjacent tabs appear there.
	 */
	private static final String PLAIN = "學生\t学生\t個\t个\txué sheng\tstudent\n"
			+ "米飯\t米饭\t\t\tmǐ fàn\tcooked rice\n";
	/**
	 * A header line, then three sections split by the ========== lines: numbered category names,
	 * numbered words in the six-column layout, and number pairs that link the words to categories,
	 * giving 学生 to HSK 1 and 米饭 to Food in importsAVersion2FileWithItsOwnCategories.
	 */
	private static final String VERSION_2 = "--version=2\n1\tHSK 1\n2\tFood\n==========\n"
			+ "1\t學生\t学生\t個\t个\txué sheng\tstudent\n2\t米飯\t米饭\t\t\tmǐ fàn\tcooked rice\n==========\n"
			+ "1\t1\n2\t2\n";

	/**
	 * Robolectric gives each test a new Application, so this field belongs to the running test
	 * only.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void forgetTheLastTestsApplication() throws Exception {
		// AndroidViewModelFactory keeps the Application it was first made with in a static field;
		// each test has a new one, and ReaderViewModel must get this test's.
		Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		// A static field needs no receiver, hence the null first argument.
		instance.set(null, null);
	}

	@Test
	public void importsAPlainFileIntoANewCategory() throws Exception {
		// The name words.txt reaches the confirmation message through the cursor's _display_name
		// column, and the assertion below checks it inside the quotes.
		pick(pickable("words.txt", PLAIN));
		AlertDialog question = nextDialog(null);
		assertEquals(context.getString(R.string.words_imported_from_question) + " \"words.txt\"? "
				+ context.getString(R.string.cannot_be_undone), shadowOf(question).getMessage());
		// Accepting opens the name dialog, since no category exists yet.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog name = nextDialog(question);
		input(name).setText("Lesson 1");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = nextDialog(name);
		// The run ends in the error_no_dictionaries message even though the words were stored, so
		// the rows are checked as well as the message.
		assertEquals(context.getString(R.string.error_no_dictionaries), shadowOf(done).getMessage());
		assertEquals("[学生 Lesson 1, 米饭 Lesson 1]", stored());

		// Now that a category exists, the words can go to it instead of a new one.
		pick(pickable("more.txt", "茶\t茶\t\t\tchá\ttea\n"));
		question = nextDialog(done);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog where = nextDialog(question);
		assertEquals(context.getString(R.string.flashcards_import_question), shadowOf(where).getMessage());
		where.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative answer means "existing category"; item 0 is Lesson 1, the only category so
		// far.
		AlertDialog categories = nextDialog(where);
		shadowOf(categories).clickOnItem(0);
		assertEquals(context.getString(R.string.error_no_dictionaries), shadowOf(nextDialog(categories)).getMessage());
		// Rows come in _id order, so the new word appears last.
		assertEquals("[学生 Lesson 1, 米饭 Lesson 1, 茶 Lesson 1]", stored());
	}

	@Test
	public void importsAVersion2FileWithItsOwnCategories() throws Exception {
		pick(pickable("lists.txt", VERSION_2));
		AlertDialog question = nextDialog(null);
		// No name dialog follows, because the file brings its own categories.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(context.getString(R.string.error_no_dictionaries), shadowOf(nextDialog(question)).getMessage());
		assertEquals("[学生 HSK 1, 米饭 Food]", stored());
	}

	@Test
	public void dbAndUnreadableFilesEndInTheErrorAndACancelledPickerCloses() throws Exception {
		// A .db name with text content gets past the confirmation and ends in
		// error_import_maybe_wrong_file.
		pick(pickable("flashcards.db", "anything"));
		AlertDialog question = nextDialog(null);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog error = nextDialog(question);
		assertEquals(context.getString(R.string.error_import_maybe_wrong_file), shadowOf(error).getMessage());

		Uri unreadable = pickable("broken.txt", "");
		// The stream registered here throws on its first read; the import must still end in the
		// same error dialog rather than fail.
		shadowOf(context.getContentResolver()).registerInputStream(unreadable, new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("unreadable");
			}
		});
		pick(unreadable);
		question = nextDialog(error);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(context.getString(R.string.error_import_maybe_wrong_file), shadowOf(nextDialog(question)).getMessage());

		// setup() takes the screen through onResume, by which point it has asked for the picker
		// once.
		ActivityController<ImportActivity> screen = Robolectric.buildActivity(ImportActivity.class).setup();
		ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
		screen.recreate(); // turning the device opens no second picker
		assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
		// The cancelled result goes to the recreated instance, which must finish itself.
		shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void exportWritesTheFileThenEndsInTheKeyError() {
		// The database is filled directly and closed again before the export screen opens it.
		WordDatabase db = new WordDatabase(context);
		db.openDatabase();
		db.insertWordInCategory("學生", "学生", null, null, "xué sheng", "student", 0, 0, 0, 0, 0, 0, true, 5, 5, 5, 5, 5, 5,
				(int) db.insertCategory("HSK 1"));
		db.closeResources();
		ImportExportActivity activity = Robolectric.buildActivity(ImportExportActivity.class).setup().get();
		// Position 4 of this list starts the export.
		shadowOf(activity.getListView()).performItemClick(4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast appears only after the looper has run the export's callbacks, so waitFor polls
		// for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.error_export_no_path), ShadowToast.getTextOfLatestToast());
		// The file is written into the cache directory before the no-path error is shown; exactly
		// one matching file must be there.
		String[] files = new File(context.getCacheDir(), "export/flashcards").list();
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].matches("wheebee-chinese-flashcards-.*\\.db"));
	}

	@Test
	public void bookVocabularyImportEndsInTheErrorDialog() {
		WordDatabase db = new WordDatabase(context);
		db.openDatabase();
		db.insertCategory("HSK 1");
		db.closeResources();
		ListOfBooksActivity books = Robolectric.buildActivity(ListOfBooksActivity.class).setup().get();
		shadowOf(books.getListView()).performItemClick(0);
		// Robolectric records started activities without launching them, so the intent is reused
		// to build the next screen.
		Intent intent = shadowOf(books).getNextStartedActivity();
		assertEquals(ImportBookVocabularyActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ImportBookVocabularyActivity> controller = Robolectric.buildActivity(ImportBookVocabularyActivity.class, intent).setup();
		controller.get().findViewById(0).performClick(); // "check all" of the first group
		// Recreating checks that the ticked boxes survive a configuration change.
		ImportBookVocabularyActivity activity = controller.recreate().get();
		assertTrue(activity.checkBoxes.get(0).isChecked());

		ViewGroup main = activity.findViewById(R.id.main_view);
		// The Import button is the last child of main_view.
		main.getChildAt(main.getChildCount() - 1).performClick(); // Import
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.create_category_or_use_existing), shadowOf(choice).getMessage());
		choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(nextDialog(choice)).clickOnItem(0); // the existing category
		// A ProgressDialog shows while the import runs; nextDialog skips ProgressDialogs, so it
		// waits past this one for the result.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals(context.getString(R.string.error_import_maybe_wrong_file),
				shadowOf(nextDialog(ShadowAlertDialog.getLatestAlertDialog())).getMessage());

		// Or into a new category: its name is asked for and the same import runs into it.
		activity = Robolectric.buildActivity(ImportBookVocabularyActivity.class, intent).setup().get();
		activity.findViewById(0).performClick();
		main = activity.findViewById(R.id.main_view);
		main.getChildAt(main.getChildCount() - 1).performClick();
		choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog name = nextDialog(choice);
		input(name).setText("Book");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(context.getString(R.string.error_import_maybe_wrong_file), shadowOf(nextDialog(name)).getMessage());
		db.openDatabase();
		// The new category follows HSK 1 at index 1.
		assertEquals("Book", db.getCategories(false)[1].name);
		db.closeResources();
	}

	@Test
	public void bookImportShowsItsProgressAndStopsOnCancel() {
		// Each imported word moves the bar (its progress once arrived as an Object[] and failed).
		Intent intent = new Intent(context, ImportBookVocabularyActivity.class).putExtra("name_of_book", R.string.book_hsk);
		ImportBookVocabularyActivity activity = Robolectric.buildActivity(ImportBookVocabularyActivity.class, intent).setup().get();
		// The task is built but not run, so the test drives reportProgress itself; after the
		// looper runs the posted updates, two calls leave the bar at 2.
		ImportBookVocabularyTask task = new ImportBookVocabularyTask(activity);
		task.reportProgress();
		task.reportProgress();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, task.progressDialog.getProgress());
		// The progress dialog's positive button cancels: it requests the stop and opens
		// confirmDialog with import_stopping.
		task.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Cancel
		shadowOf(getMainLooper()).idle();
		assertTrue(task.isStopRequested());
		assertEquals(context.getString(R.string.import_stopping), shadowOf(task.confirmDialog).getMessage());
	}

	@Test
	public void folderImportListsImportsAndDeletesFiles() throws Exception {
		// Only when the state reads mounted does the activity look into the external storage
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Wheebee Chinese");
		folder.mkdirs();
		write(new File(folder, "a.txt"), PLAIN);
		write(new File(folder, "b.txt"), VERSION_2);
		ImportListActivity activity = Robolectric.buildActivity(ImportListActivity.class).setup().get();
		assertEquals(2, activity.getListAdapter().getCount());
		// File listing order is not fixed, so the position of a.txt is looked up.
		int a = activity.getListAdapter().getItem(0).equals("a.txt") ? 0 : 1;

		shadowOf(activity.getListView()).performItemClick(a);
		AlertDialog question = nextDialog(null);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog name = nextDialog(question);
		// Cancelling the name dialog must neither import nor leave any dialog open.
		name.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no name: no import, and no dialog stays
		shadowOf(getMainLooper()).idle();
		// Every dialog shown so far, not only the latest one, must be closed.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());

		shadowOf(activity.getListView()).performItemClick(a);
		question = nextDialog(name);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		name = nextDialog(question);
		input(name).setText("Folder");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(context.getString(R.string.error_no_dictionaries), shadowOf(nextDialog(name)).getMessage());
		assertEquals("[学生 Folder, 米饭 Folder]", stored());

		// Deleting goes through the context menu and a confirmation; a toast follows and the list
		// shrinks to one entry.
		delete(activity, a);
		assertEquals(context.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.getListAdapter().getCount());
		// Removing the last file shows import_no_file_found; its button finishes the screen, and
		// the folder is left empty.
		delete(activity, 0);
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.import_no_file_found), shadowOf(empty).getMessage());
		empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(0, folder.list().length);
	}

	@Test
	public void plainFormatRules() {
		WordDatabase db = new WordDatabase(context);
		db.openDatabase();
		// The category is created directly so that importText has an id to import into.
		int category = (int) db.insertCategory("Rules");
		db.closeResources();
		// A leading tab leaves the traditional form out, so does a lone BOM; 12 numbers set the
		// bad points and the practice groups.
		assertEquals(3, importText("\t学生\t\t\txué sheng\tstudent\n"
				+ "\uFEFF\t米饭\t\t\tmǐ fàn\trice\t1\t2\t3\t4\t5\t6\t7\t8\t9\t10\t11\t12\n", category));
		// Line one has no numbers, so it gets 0 bad points and the group from
		// maxGroupDefaultValue; line two's twelve numbers give 1 and 7 in the two checked columns.
		String group = context.getString(R.string.maxGroupDefaultValue);
		assertEquals("[null 学生 0 " + group + ", null 米饭 1 7]", rows("traditional_chinese, simplified_chinese,"
				+ " bad_points_reading_traditional_chinese, pr_reading_traditional_chinese"));
		// A word already in the category is a warning; a short line fails the whole file.
		assertEquals(5, importText("\t学生\t\t\txué sheng\tstudent\n", category));
		// The 好 line is not stored either, because the short 坏 line fails the file; the count
		// below stays at 2.
		assertEquals(4, importText("好\t好\t\t\thǎo\tgood\n坏\n", category));
		// Empty text gives the same result code as a short line.
		assertEquals(4, importText("", category));
		assertEquals(2, rows("_id").split(",").length);
	}

	@Test
	public void anEmptyFileInTheFolderEndsInTheErrorDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Wheebee Chinese");
		folder.mkdirs();
		write(new File(folder, "empty.txt"), "");
		ImportListActivity activity = Robolectric.buildActivity(ImportListActivity.class).setup().get();
		shadowOf(activity.getListView()).performItemClick(0);
		AlertDialog question = nextDialog(null);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog name = nextDialog(question);
		input(name).setText("Empty");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(context.getString(R.string.error_import_maybe_wrong_file), shadowOf(nextDialog(name)).getMessage());
	}

	@Test
	public void aFolderThatCannotBeListedShowsThatThereIsNoFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file stands where the folder should be, so the folder cannot be listed and the
		// message shows at startup.
		write(new File(Environment.getExternalStorageDirectory(), "Wheebee Chinese"), "");
		Robolectric.buildActivity(ImportListActivity.class).setup();
		assertEquals(context.getString(R.string.import_no_file_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private short importText(String text, int category) {
		// Feeds the UTF-8 bytes straight to DictionaryImporter, with null for the other arguments,
		// and returns its short result code unchanged.
		return DictionaryImporter.importDictionary(context, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
				null, category, null);
	}

	private String rows(String columns) {
		// Ordering by _id keeps the rows in insertion order.
		return "[" + FlashcardJobsTest.query("SELECT " + columns + " FROM words ORDER BY _id") + "]";
	}

	private void delete(ImportListActivity activity, int position) {
		// The info carries no view and uses the position as both position and id; the RoboMenuItem
		// subclass hands it back, because the activity reads the position from getMenuInfo.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		activity.onContextItemSelected(new RoboMenuItem(R.id.itemDelete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Confirms the deletion, then runs the looper so that the toast or the empty-folder dialog
		// appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** A document as another app's provider would offer it to the picker: its name and its bytes. */
	private Uri pickable(String name, String text) {
		// The uri's last path segment is the display name, under the authority picked.
		Uri uri = Uri.parse("content://picked/" + name);
		RoboCursor cursor = new RoboCursor();
		// A query on the uri answers with one row holding the name in the _display_name column.
		cursor.setColumnNames(Arrays.asList("_display_name"));
		cursor.setResults(new Object[][] { { name } });
		ShadowContentResolver resolver = shadowOf(context.getContentResolver());
		resolver.setCursor(uri, cursor);
		// A supplier gives a new stream on every open, so the same document can be read more than
		// once.
		resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		return uri;
	}

	/** The text field of an input dialog. */
	private static EditText input(Dialog dialog) {
		// Breadth-first search of the dialog's view tree: children are appended to the list while
		// it is walked, so the first EditText found is the shallowest one, and an AssertionError
		// is thrown if there is none.
		List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof EditText)
				return (EditText) views.get(i);
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		}
		throw new AssertionError("no text field");
	}

	/** Starts the import screen and answers its file picker with the given file. */
	private ImportActivity pick(Uri uri) {
		// setup() has already started the picker; the test checks that it asks for any type and
		// answers with RESULT_OK and the uri as data.
		ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("*/*", picker.intent.getType());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return activity;
	}

	private static void write(File file, String text) throws IOException {
		// try-with-resources closes the stream even when the write fails.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The words in words.db with their categories, as "simplified category". */
	private String stored() {
		// Wraps the helper's output in brackets, so the assertions compare against strings like
		// [学生 Lesson 1, 米饭 Lesson 1].
		return "[" + FlashcardJobsTest.stored() + "]";
	}

	/** Waits (running the main looper) until a dialog other than the given one shows. */
	private static AlertDialog nextDialog(Dialog previous) {
		// The wait ignores the previous dialog, hidden dialogs and progress dialogs, so it returns
		// only once a new question or result is on screen.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != previous && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Allows 10 000 ms; each pass runs the main looper, checks the condition, fails once the
		// deadline has passed, and otherwise sleeps 10 ms so that background threads can move on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
