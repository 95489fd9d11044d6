/*
 * Base activity for flashcard practice. onCreate reads text sizes, repetition sizes and scoring
 * thresholds from shared preferences. A subclass then calls initSession, which opens a
 * WordDatabase session, sets the layout and either redisplays a restored word or starts the
 * session flow through checkSessionState. The answer handlers correct and notCorrect write the
 * word's practice count, bad points, drawer and practiced flags to the words table, then ask the
 * subclass for the next word with showWord(null). onSaveInstanceState and onCreate/initSession
 * carry the current word, the countdown and the session state across recreation, while onStart and
 * onStop reopen and release the session's database.
 */
package app.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.database.WordDatabase;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.RepetitionSizes;
import app.dictionary.model.TextSizes;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.EditActivity;
import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;

import preferences.ScoringThresholds;

import app.util.AppUtils;

// Superclass of practice activities
public abstract class FlashcardActivity extends Activity {

	/**
	 * Drawer sizes read in onCreate and handed to the WordDatabase constructor in initSession.
	 */
	public RepetitionSizes repetitions;
	public ScoringThresholds scoring;
	public TextSizes fontSizes;

	/**
	 * Word on screen; null means nothing is loaded, so the menu items and answer handlers show the
	 * no-words dialog instead.
	 */
	public ChineseEntry currentWord;
	public WordDatabase session;
	public TextView topTextView,
			bottomTextView;

	/**
	 * Both feed the "correct / total" line built by updateCounter; loadProgressCounts seeds them
	 * after a restore.
	 */
	public int totalWords, sessionCorrect;
	/**
	 * Cached the first time updateCounter runs, so the counter can go back to its normal colors
	 * after being shown in yellow or red.
	 */
	public ColorStateList defaultTextColors;
	public boolean traditional = true,
			pinyinPronunciation;

	/**
	 * Subclasses display the given word; correct and notCorrect pass null to ask for the next one.
	 */
	public abstract void showWord(ChineseEntry nextWord);

	public final void animateTextOut() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		bottomTextView.startAnimation(animation);
		animation.setAnimationListener(new ClearTextAnimationListener(this));
	}

	public final void showTextAnimated(final String text, final float textSize) {
		Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		bottomTextView.setText(text);
		bottomTextView.setTextSize(textSize);
		bottomTextView.startAnimation(animFadeIn);
	}

	/**
	 * Builds a two-line label: the box number from the current word's drawer column, then a line
	 * chosen by sortKey. For key 1 the session count is incremented on every call before it is
	 * shown, e.g. 4 correct of 20 becomes "5 / 20". Keys 2 and 3 show the new-word or
	 * problematic-word text in yellow or red, and any other key leaves the counter as it was.
	 */
	public final void updateCounter() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.flashcard_box));
		sb.append(": ");

		int drawer = currentWord.getDrawerValue(session.drawerColumn);
		sb.append(drawer);
		sb.append("\n");

		TextView counter = (TextView)findViewById(R.id.counter);
		if (defaultTextColors == null)
			defaultTextColors = counter.getTextColors();

		switch (currentWord.sortKey) {
		case 1:
			sessionCorrect++;
			counter.setTextSize(25);
			counter.setTextColor(defaultTextColors);
			sb.append(sessionCorrect);
			sb.append(" / ");
			sb.append(totalWords);
			counter.setText(sb.toString());
			break;
		case 2:
			counter.setTextSize(15);
			counter.setTextColor(Color.YELLOW);
			sb.append(getString(R.string.flashcard_new_word));
			counter.setText(sb.toString());
			break;
		case 3:
			counter.setTextSize(15);
			counter.setTextColor(Color.RED);
			sb.append(getString(R.string.flashcard_problematic_word));
			counter.setText(sb.toString());
			break;
		}
	}

	/**
	 * If the words table is empty, this shows the no-words dialog and returns before any layout is
	 * set, so the text views stay null. With saved state it restores the countdown and session
	 * state under the keys that onSaveInstanceState writes, then reloads the selected categories
	 * and the progress counters.
	 */
	public final void initSession(final int typeOfTestedWord, final int xmlLayoutId, boolean showButton, final Bundle savedInstanceState) {
		session = new WordDatabase(this, typeOfTestedWord, traditional, pinyinPronunciation, repetitions, scoring);
		session.openDatabase();

		Cursor cursor = session.database.rawQuery("SELECT COUNT(*) FROM words", null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();

		if (empty) {
			showNoWordsDialog();
			return;
		} else if (savedInstanceState != null) {
			session.remaining = savedInstanceState.getInt("wds_countdown");
			session.sessionState = savedInstanceState.getInt("wds_type_of_tested_word");
			session.loadSelectedCategories();
			loadProgressCounts();
		}

		setContentView(xmlLayoutId);
		// The button is labelled with the pronunciation system currently chosen, pinyin or zhuyin.
		if (showButton)
			((Button)findViewById(R.id.button_next)).setText(getString(pinyinPronunciation ? R.string.pinyin : R.string.zhuyin));
		topTextView = ((TextView)findViewById(R.id.upper_string));
		bottomTextView = ((TextView)findViewById(R.id.main_panel));

		// A word restored in onCreate is shown again directly; otherwise checkSessionState decides
		// how the session begins.
		if (currentWord == null)
			checkSessionState();
		else
			showWord(currentWord);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one the edit menu item uses to launch EditActivity; on success the
		// returned entry is displayed in place of the old one.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, getString(R.string.word_edited), Toast.LENGTH_SHORT).show();
				Bundle extras = data.getExtras();
				showWord((ChineseEntry)extras.getSerializable("word"));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and before initSession inflates any layout.
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			currentWord = (ChineseEntry)savedInstanceState.getSerializable("word");
		traditional = SettingsActivity.isTraditionalChinese(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Pinyin is chosen only when the stored value equals "pi"; any other value means zhuyin.
		pinyinPronunciation = prefs.getString("pref_key_type_of_pronunciation", getString(R.string.pref_def_pinyin)).equals("pi");

		// Each preference default is a string resource parsed with Integer.valueOf.
		int dim1 = prefs.getInt("pref_key_size_flashcards_english", Integer.valueOf(getString(R.string.pref_default_size_flashcards_english)));
		int dim2 = prefs.getInt("pref_key_size_flashcards_chinese", Integer.valueOf(getString(R.string.pref_default_size_flashcards_chinese)));
		int dim3 = prefs.getInt("pref_key_size_flashcards_pinyin_zhuyin", Integer.valueOf(getString(R.string.pref_default_size_flashcards_pinyin_zhuyin)));
		fontSizes = new TextSizes(dim1, dim2, dim3);

		// Init spaced repetitions
		RepetitionSizes repetitions = new RepetitionSizes();

		// The three sizes go to normal, new and problematic words respectively.
		int sizeOfDrawer1 = prefs.getInt("pref_key_normal_repetitions", Integer.valueOf(getString(R.string.pref_default_normal_repetitions)));
		repetitions.normal = sizeOfDrawer1;

		int sizeOfDrawer2 = prefs.getInt("pref_key_new_repetitions", Integer.valueOf(getString(R.string.pref_default_new_repetitions)));
		repetitions.newWords = sizeOfDrawer2;

		int sizeOfDrawer3 = prefs.getInt("pref_key_problematic_repetitions", Integer.valueOf(getString(R.string.pref_default_problematic_repetitions)));
		repetitions.problematic = sizeOfDrawer3;
		this.repetitions = repetitions;

		// Init scoring
		int penaltyPoints = prefs.getInt("pref_key_penalty_points", Integer.valueOf(getString(R.string.pref_default_penalty_points)));
		int points = prefs.getInt("pref_key_min_practices", Integer.valueOf(getString(R.string.pref_default_min_practices)));

		// The answer handlers read their thresholds from session.limits, not from this field.
		this.scoring = new ScoringThresholds();
		scoring.penaltyPoints = penaltyPoints;
		scoring.minPractices = points;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.flashcard_practice_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Both items need a current word. Reset asks for confirmation through a listener with
		// action code 1, and edit opens EditActivity with request code 0 so that onActivityResult
		// can pick up the edited word.
		switch (item.getItemId()) {
		case R.id.item_reset:
			if (currentWord == null) {
				showNoWordsDialog();
			} else {
				AppUtils.showConfirmDialog(this, getString(R.string.delete_word_question), new ConfirmDialogClickListener(this, 1), null, null);
			}
			break;
		case R.id.item_edit:
			if (currentWord == null) {
				showNoWordsDialog();
			} else {
				Intent i = new Intent(this, EditActivity.class);
				i.putExtra("word", currentWord);
				startActivityForResult(i, 0);
			}
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read back in onCreate and initSession.
		outState.putSerializable("word", currentWord);
		outState.putInt("wds_countdown", session.remaining);
		outState.putInt("wds_type_of_tested_word", session.sessionState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// session is created in initSession, so a subclass must call it during onCreate, before
		// onStart runs.
		session.openDatabase();
	}

	@Override
	public final void onStop() {
		super.onStop();
		// onStart reopens the database when the activity becomes visible again.
		session.closeResources();
	}

	/**
	 * Re-reads the script preference, then takes one of three paths. An empty table shows the
	 * no-words dialog and finishes the activity. A saved category selection asks whether to
	 * continue (listener action 5) or start a new session (action 4). Otherwise the category
	 * chooser opens.
	 */
	public final void checkSessionState() {
		traditional = SettingsActivity.isTraditionalChinese(this);

		Cursor cursor = session.database.rawQuery("SELECT COUNT(*) FROM words", null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();

		if (empty) {
			showNoWordsDialog();
			finish();
		} else if (session.loadSelectedCategories()) {
			final String message = getString(R.string.session_continue_question);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.session_continue), new ConfirmDialogClickListener(this, 5))
			.setNegativeButton(getString(R.string.session_new), new ConfirmDialogClickListener(this, 4));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			showCategoryDialog(false);
		}
	}

	/**
	 * totalWords is the session's remaining count. sessionCorrect counts words in the current
	 * selection whose practiced column is 1, with the session's where clause appended to the
	 * query.
	 */
	public final void loadProgressCounts() {
		this.totalWords = session.countRemaining();

		// Words of the current selection already answered in normal mode
		Cursor cursor = session.database.rawQuery("SELECT COUNT(*) FROM words WHERE " + session.practicedColumn + " = 1 AND " + session.whereClause, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		this.sessionCorrect = count;
	}

	/**
	 * Every category starts checked. The checkbox listener and the OK listener get the same
	 * categories array. The dialog cannot be cancelled, so the user must press OK or the cancel
	 * button (action 0).
	 */
	public final void showCategoryDialog(final boolean editSettings) {
		// Prepare category selection dialog, all categories checked
		Category[] categories = session.getCategories(true);
		boolean[] selectedCategories = new boolean[categories.length];
		for (int i = 0; i < categories.length; i++) {
			selectedCategories[i] = true;
		}

		String[] categoryNames = new String[categories.length];
		for (int i = 0; i < categories.length; i++) {
			categoryNames[i] = categories[i].name;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.choose_categories));
		builder.setMultiChoiceItems(categoryNames, selectedCategories, new CategoryCheckListener(categories));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.category_dialog_ok), new CategoryAssignClickListener(this, categories, editSettings));
		builder.setNegativeButton(R.string.category_dialog_cancel, new ConfirmDialogClickListener(this, 0));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// Shown when there is no word to practice
	public void showNoWordsDialog() {
		// Action codes 2 and 3 select how ConfirmDialogClickListener reacts to the OK and cancel
		// buttons.
		ConfirmDialogClickListener okListener = new ConfirmDialogClickListener(this, 2);
		ConfirmDialogClickListener cancelListener = new ConfirmDialogClickListener(this, 3);
		AppUtils.showConfirmDialog(this, getString(R.string.no_words_to_practice), okListener, cancelListener, null);
	}

	// Updates progress
	public void correct(View view) {
		if (currentWord == null)
			showNoWordsDialog();
		else {
			// Below minPractices only the practice count rises; e.g. with a minimum of 3 and 2
			// practices recorded, it becomes 3. Once the minimum is reached, one bad point is
			// removed instead.
			ContentValues values = new ContentValues();
			int practices = currentWord.getPrValue(session.prColumn);
			if (practices < session.limits.minPractices) {
				values.put(session.prColumn, practices + 1);
			} else {
				// Enough practices: remove one bad point from the tested column
				String column = session.badPointsColumn;
				// The current bad-point count is read from the entry field paired with the
				// session's bad-points column name. An unmatched column gives 0, and a count of 0
				// writes nothing, so the stored value never drops below zero here.
				int badPoints;
				if (column.equals("bad_points_reading_traditional_chinese"))
					badPoints = currentWord.radicalStrokes;
				else if (column.equals("bad_points_reading_simplified_chinese"))
					badPoints = currentWord.totalStrokes;
				else if (column.equals("bad_points_writing_traditional_chinese"))
					badPoints = currentWord.frequency;
				else if (column.equals("bad_points_writing_simplified_chinese"))
					badPoints = currentWord.grade;
				else if (column.equals("bad_points_measure_traditional_chinese"))
					badPoints = currentWord.hskLevel;
				else if (column.equals("bad_points_measure_simplified_chinese"))
					badPoints = currentWord.pageNumber;
				else
					badPoints = 0;
				if (badPoints > 0)
					values.put(session.badPointsColumn, badPoints - 1);
			}
			// Marks the word as practiced in the column for its sortKey. Only normal words (key 1)
			// also move up one drawer, e.g. from 2 to 3.
			if (currentWord.sortKey == 1) {
				values.put(session.practicedColumn, 1);
				int drawer = currentWord.getDrawerValue(session.drawerColumn) + 1;
				values.put(session.drawerColumn, drawer);
			} else if (currentWord.sortKey == 3) {
				values.put(session.practicedBadColumn, 1);
			} else if (currentWord.sortKey == 2) {
				values.put(session.practicedNewColumn, 1);
			}
			// Only the columns placed in values are written, on the row with this entry's id.
			session.database.update("words", values, "_id=?", new String[] { Integer.toString(currentWord.entryId) });
			showWord(null);
		}
	}

	public void notCorrect(View view) {
		if (currentWord == null)
			showNoWordsDialog();
		else {
			// A wrong answer resets the drawer to 1 whatever the word's sortKey.
			ContentValues values = new ContentValues();
			// Back to the first drawer
			values.put(session.drawerColumn, 1);
			int practices = currentWord.getPrValue(session.prColumn);
			ScoringThresholds sessionScoring = session.limits;
			// Below minPractices the practice count rises. Otherwise the bad points are set to the
			// full penaltyPoints value rather than increased by one.
			if (practices < sessionScoring.minPractices) {
				values.put(session.prColumn, practices + 1);
			} else {
				values.put(session.badPointsColumn, sessionScoring.penaltyPoints);
			}
			if (currentWord.sortKey == 1) {
				values.put(session.practicedColumn, 1);
			} else if (currentWord.sortKey == 3) {
				values.put(session.practicedBadColumn, 1);
			} else if (currentWord.sortKey == 2) {
				values.put(session.practicedNewColumn, 1);
			}
			session.database.update("words", values, "_id=?", new String[] { Integer.toString(currentWord.entryId) });
			showWord(null);
		}
	}

}
