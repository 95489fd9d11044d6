/*
 * Stores Chinese words and their categories in SQLite and chooses the words for a practice
 * session. The constructor maps a practice type (0 measure words, 1 reading, 2 writing) and a
 * script to per-mode column names. openDatabase must run before any query. loadSelectedCategories
 * reads the categories marked for the session, and buildFilters turns them into whereClause, which
 * every selection query appends. nextWord and selectMode rotate among three modes: due words, new
 * words and words with bad points. Each mode reads from a random-order cursor that stays open
 * across calls; when it runs out, it is requeried and its practiced flags are reset.
 * closeResources releases the cursors, the insert helpers and the database.
 */
package app.database;

import preferences.ScoringThresholds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.model.ChineseEntry;
import app.dictionary.model.RepetitionSizes;
import app.dictionary.model.Category;

import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;

import java.util.Iterator;
import java.util.LinkedList;

/*
 * Access to the words and categories tables and selection of the words to practice
 */
public final class WordDatabase {
	/**
	 * Opens the database in openDatabase and is closed last in closeResources.
	 */
	public final WordsDatabaseHelper helper;
	/**
	 * Null until openDatabase runs, and every query and insert method dereferences it. The lazily
	 * built insert helpers bind to whichever handle is open when they are first created.
	 */
	public SQLiteDatabase database;

	/**
	 * Per-mode word limits read by selectMode. Its normal value also seeds remaining, so the first
	 * mode, due words, starts with that budget.
	 */
	public final RepetitionSizes sessionConfig;
	public final Boolean pinyin;
	/**
	 * Supplies minPractices, the progress bound below which hasNextNewWord still treats a word as
	 * new.
	 */
	public final ScoringThresholds limits;
	public final Boolean traditional;
	/**
	 * Selects the column family: 0 gives the measure-word columns, 1 reading and 2 writing. Any
	 * other value leaves every column name null.
	 */
	public final Integer type;
	/**
	 * Countdown of words left in the current mode. fetchNextWord decrements it, selectMode sets
	 * it, and nextWord switches mode when it reaches 0.
	 */
	public int remaining;
	// 1 = words due for practice, 2 = new words, 3 = words with bad points
	public int sessionState = 1;

	public Category[] categories;
	/**
	 * The column names are set by the constructor and spliced unquoted into SQL strings, so they
	 * must be non-null before any selection query runs. whereClause and categoryIdFilter are set
	 * by buildFilters.
	 */
	public String categoryIdFilter, badPointsColumn, prColumn, practicedColumn, sessionColumn, practicedNewColumn, practicedBadColumn, whenPracticeColumn, drawerColumn, whereClause;

	/**
	 * One cursor per mode: due, new and bad-point words. Each is kept open between calls so that
	 * one random ordering is served row by row until isAfterLast.
	 */
	public Cursor primaryCursor, newWordsCursor, badWordsCursor;

	/**
	 * Created together on the first insert and shared by insertWord and insertWordInCategory.
	 * closeResources closes both and sets them back to null.
	 */
	public DatabaseUtils.InsertHelper wordInserter = null, categoryInserter = null;


	/**
	 * Leaves type, script, pinyin, sessionConfig and limits null. Only category and insert
	 * operations suit this form. readWord, buildFilters and the mode selection unbox or
	 * dereference these fields.
	 */
	public WordDatabase(Context context) {
		this(context, null, null, null, null, null);
	}


	/**
	 * Only stores settings and resolves column names; no database is opened here. remaining starts
	 * at sessionConfig.normal, and stays 0 when sessionConfig is null.
	 */
	public WordDatabase(Context context, Integer type, Boolean traditional, Boolean pinyin, RepetitionSizes sessionConfig, ScoringThresholds limits) {
		this.sessionConfig = sessionConfig;
		if (sessionConfig != null) {
			this.remaining = sessionConfig.normal;
		}
		this.limits = limits;
		this.traditional = traditional;
		this.type = type;
		this.pinyin = pinyin;

		if (type != null) {
			// Unboxes traditional whenever type is non-null, so both flags must be given together.
			if (traditional) {
				switch (type) {
					case 0:
						badPointsColumn = "bad_points_measure_traditional_chinese";
						prColumn = "pr_measure_words_traditional_chinese";
						practicedColumn = "practiced_measure_traditional_chinese";
						sessionColumn = "session_measure_traditional_chinese";
						practicedNewColumn = "practiced_new_measure_words_traditional_chinese";
						practicedBadColumn = "practiced_bad_measure_words_traditional_chinese";
						drawerColumn = "drawer_measure_words_traditional_chinese";
						whenPracticeColumn = "when_practice_measure_words_traditional_chinese";
						break;
					case 2:
						badPointsColumn = "bad_points_writing_traditional_chinese";
						prColumn = "pr_writing_traditional_chinese";
						practicedColumn = "practiced_writing_traditional_chinese";
						sessionColumn = "session_writing_traditional_chinese";
						practicedNewColumn = "practiced_new_writing_traditional_chinese";
						practicedBadColumn = "practiced_bad_writing_traditional_chinese";
						drawerColumn = "drawer_writing_traditional_chinese";
						whenPracticeColumn = "when_practice_writing_traditional_chinese";
						break;
					case 1:
						badPointsColumn = "bad_points_reading_traditional_chinese";
						prColumn = "pr_reading_traditional_chinese";
						practicedColumn = "practiced_reading_traditional_chinese";
						sessionColumn = "session_reading_traditional_chinese";
						practicedNewColumn = "practiced_new_reading_traditional_chinese";
						practicedBadColumn = "practiced_bad_reading_traditional_chinese";
						drawerColumn = "drawer_reading_traditional_chinese";
						whenPracticeColumn = "when_practice_reading_traditional_chinese";
						break;
				}
			} else {
				switch (type) {
					case 0:
						badPointsColumn = "bad_points_measure_simplified_chinese";
						prColumn = "pr_measure_words_simplified_chinese";
						practicedColumn = "practiced_measure_simplified_chinese";
						sessionColumn = "session_measure_simplified_chinese";
						practicedNewColumn = "practiced_new_measure_words_simplified_chinese";
						practicedBadColumn = "practiced_bad_measure_words_simplified_chinese";
						drawerColumn = "drawer_measure_words_simplified_chinese";
						whenPracticeColumn = "when_practice_measure_words_simplified_chinese";
						break;
					case 2:
						badPointsColumn = "bad_points_writing_simplified_chinese";
						prColumn = "pr_writing_simplified_chinese";
						practicedColumn = "practiced_writing_simplified_chinese";
						sessionColumn = "session_writing_simplified_chinese";
						practicedNewColumn = "practiced_new_writing_simplified_chinese";
						practicedBadColumn = "practiced_bad_writing_simplified_chinese";
						drawerColumn = "drawer_writing_simplified_chinese";
						whenPracticeColumn = "when_practice_writing_simplified_chinese";
						break;
					case 1:
						badPointsColumn = "bad_points_reading_simplified_chinese";
						prColumn = "pr_reading_simplified_chinese";
						practicedColumn = "practiced_reading_simplified_chinese";
						sessionColumn = "session_reading_simplified_chinese";
						practicedNewColumn = "practiced_new_reading_simplified_chinese";
						practicedBadColumn = "practiced_bad_reading_simplified_chinese";
						drawerColumn = "drawer_reading_simplified_chinese";
						whenPracticeColumn = "when_practice_reading_simplified_chinese";
						break;
				}
			}
		}

		// Creating the helper does not open the database; openDatabase does that later.
		helper = new WordsDatabaseHelper(context);
	}


	/**
	 * Builds a Category from the current cursor row without moving the cursor. The picked flag
	 * comes from the caller, not from the row.
	 */
	public static Category readCategory(Cursor cursor, boolean picked) {
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		// These reads discard their values, but getColumnIndexOrThrow still throws if the cursor
		// lacks any of the six session columns. The cursor must therefore select them.
		cursor.getInt(cursor.getColumnIndexOrThrow("session_reading_traditional_chinese"));
		cursor.getInt(cursor.getColumnIndexOrThrow("session_reading_simplified_chinese"));
		cursor.getInt(cursor.getColumnIndexOrThrow("session_writing_traditional_chinese"));
		cursor.getInt(cursor.getColumnIndexOrThrow("session_writing_simplified_chinese"));
		cursor.getInt(cursor.getColumnIndexOrThrow("session_measure_traditional_chinese"));
		cursor.getInt(cursor.getColumnIndexOrThrow("session_measure_simplified_chinese"));
		Category info = new Category();
		info.id = id;
		info.name = name;
		info.picked = picked;
		return info;
	}

	/**
	 * Inserts a word with the given bad points and progress values, falling back to an existing
	 * row when the insert fails, and then links the word to category_id. Returns 2 when the link
	 * row is inserted and 1 when no word id is found or the link insert fails.
	 */
	public final short insertWordInCategory(String trRead, String spRead, String trMeasure, String spMeasure, String pinyin, String meaning, int readTr, int readSp, int writeTr, int writeSp, int measureTr, int measureSp, boolean is_system_word, int sessionRT, int sessionRS, int sessionWT, int sessionWS, int sessionMT, int sessionMS, int category_id) {
		// The inserters are created lazily against the current database, so openDatabase must have
		// run first.
		if (wordInserter == null) {
			wordInserter = new DatabaseUtils.InsertHelper(database, "words");
			categoryInserter = new DatabaseUtils.InsertHelper(this.database, "words_categories");
		}
		// prepareForInsert starts a new row for this insert, so values bound by an earlier call
		// are not reused.
		wordInserter.prepareForInsert();
		DatabaseUtils.InsertHelper helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("traditional_chinese"), trRead);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("simplified_chinese"), spRead);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("measure_word_traditional_chinese"), trMeasure);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("measure_word_simplified_chinese"), spMeasure);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pinyin"), pinyin);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("english"), meaning);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_reading_traditional_chinese"), readTr);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_reading_simplified_chinese"), readSp);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_writing_traditional_chinese"), writeTr);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_writing_simplified_chinese"), writeSp);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_measure_traditional_chinese"), measureTr);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("bad_points_measure_simplified_chinese"), measureSp);
		helper1 = wordInserter;
		// Stored as the text "1" or "0". readWord reads it back with getInt and compares it to 1.
		helper1.bind(helper1.getColumnIndex("is_system_word"), is_system_word ? "1" : "0");
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_reading_traditional_chinese"), sessionRT);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_reading_simplified_chinese"), sessionRS);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_writing_traditional_chinese"), sessionWT);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_writing_simplified_chinese"), sessionWS);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_measure_words_traditional_chinese"), sessionMT);
		helper1 = wordInserter;
		helper1.bind(helper1.getColumnIndex("pr_measure_words_simplified_chinese"), sessionMS);
		long wordId = -1;
		// execute reports failure by returning -1. The empty catch also leaves -1 if it throws, so
		// both cases take the lookup below.
		try {
			wordId = wordInserter.execute();
		} catch (Exception e) {
		}
		if (wordId == -1) {
			// the word already exists, look up its id
			String word = trRead != null ? "traditional_chinese = ?" : "simplified_chinese = ?";
			String[] params = new String[3];
			params[0] = trRead != null ? trRead : spRead;
			params[1] = meaning;
			params[2] = pinyin;
			word = word + " AND english = ? AND pinyin = ?";
			Cursor cursor = this.database.query("words", new String[]{"_id"}, word, params, (String)null, (String)null, (String)null);
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndexOrThrow("_id");
				wordId = cursor.getLong(idColumn);
			}
			cursor.close();
		}

		// Neither the insert nor the lookup produced an id, so no link is attempted.
		if (wordId == -1) {
			return 1;
		} else {
			categoryInserter.prepareForInsert();
			DatabaseUtils.InsertHelper helper2 = categoryInserter;
			helper2.bind(helper2.getColumnIndex("word"), wordId);
			helper2 = categoryInserter;
			helper2.bind(helper2.getColumnIndex("category"), category_id);
			// execute returns -1 when the link cannot be inserted, for example when the same word
			// and category pair is rejected by the table.
			long linkId = categoryInserter.execute();
			return (linkId != -1) ? (short)2 : (short)1;
		}
	}

	/**
	 * Inserts a user word with all bad points at 0 and is_system_word "0", and does not link it to
	 * any category. Returns the new or existing row id, or -1 when the insert and the lookup both
	 * fail.
	 */
	public final int insertWord(String trRead, String spRead, String trMeasure, String spMeasure, String pinyin, String meaning, int sessionRT, int sessionRS, int sessionWT, int sessionWS, int sessionMT, int sessionMS) {
		if (wordInserter == null) {
			this.wordInserter = new DatabaseUtils.InsertHelper(this.database, "words");
			this.categoryInserter = new DatabaseUtils.InsertHelper(this.database, "words_categories");
		}
		this.wordInserter.prepareForInsert();
		DatabaseUtils.InsertHelper helper = wordInserter;
		helper.bind(helper.getColumnIndex("traditional_chinese"), trRead);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("simplified_chinese"), spRead);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("measure_word_traditional_chinese"), trMeasure);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("measure_word_simplified_chinese"), spMeasure);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pinyin"), pinyin);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("english"), meaning);
		helper = wordInserter;
		// Every bad-point column starts at 0, so hasNextBadWord, which needs a value above 0,
		// skips the word until practice raises it.
		helper.bind(helper.getColumnIndex("bad_points_reading_traditional_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("bad_points_reading_simplified_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("bad_points_writing_traditional_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("bad_points_writing_simplified_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("bad_points_measure_traditional_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("bad_points_measure_simplified_chinese"), 0);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("is_system_word"), "0");
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_reading_traditional_chinese"), sessionRT);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_reading_simplified_chinese"), sessionRS);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_writing_traditional_chinese"), sessionWT);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_writing_simplified_chinese"), sessionWS);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_measure_words_traditional_chinese"), sessionMT);
		helper = wordInserter;
		helper.bind(helper.getColumnIndex("pr_measure_words_simplified_chinese"), sessionMS);
		long wordId = -1;
		try {
			wordId = wordInserter.execute();
		} catch (Exception e) {
		}

		if (wordId == -1) {
			// the word already exists, look up its id
			String word = trRead != null ? "traditional_chinese = ?" : "simplified_chinese = ?";
			String[] params = new String[3];
			params[0] = trRead != null ? trRead : spRead;
			params[1] = meaning;
			params[2] = pinyin;
			word = word + " AND english = ? AND pinyin = ?";
			Cursor cursor = this.database.query("words", new String[]{"_id"}, word, params, (String)null, (String)null, (String)null);
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndexOrThrow("_id");
				wordId = cursor.getLong(idColumn);
			}
			cursor.close();
		}

		// The long row id is narrowed to int, and -1 passes through unchanged as the failure
		// value.
		return (int)wordId;
	}

	/**
	 * Releases everything this instance opened. The database and helper are closed last, after the
	 * inserters and cursors that use them.
	 */
	public final void closeResources() {
		if (this.wordInserter != null) {
			this.wordInserter.close();
			this.wordInserter = null;
			// categoryInserter is created in the same step as wordInserter, so it is non-null
			// whenever wordInserter is.
			this.categoryInserter.close();
			this.categoryInserter = null;
		}

		if (this.badWordsCursor != null) {
			this.badWordsCursor.close();
		}

		if (this.primaryCursor != null) {
			this.primaryCursor.close();
		}

		if (this.newWordsCursor != null) {
			this.newWordsCursor.close();
		}

		this.database.close();
		this.helper.close();
	}

	/**
	 * Links each ChineseEntry in entries to categoryId inside one transaction. Either all inserts
	 * are committed or, when an exception escapes, none are.
	 */
	public final void linkWordsToCategory(LinkedList entries, int categoryId) {
		this.database.beginTransaction();

		try {
			Iterator iterator = entries.iterator();

			while(iterator.hasNext()) {
				ChineseEntry entry = (ChineseEntry)iterator.next();
				ContentValues values = new ContentValues();
				Integer wordId = entry.entryId;
				// Throws NullPointerException for an entry without an id. The transaction then
				// ends without setTransactionSuccessful, so the rows already inserted are rolled
				// back.
				wordId.getClass();
				values.put("word", wordId);
				values.put("category", categoryId);
				// SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure. A
				// link that cannot be inserted is skipped, and the loop goes on.
				this.database.insert("words_categories", null, values);
			}

			// Reached only when the loop finishes, so endTransaction in finally commits.
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	/**
	 * Returns the id of a newly inserted category or, when the insert fails, the id of an existing
	 * category with the same name. Returns -1 when both fail.
	 */
	public final long insertCategory(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		long categoryId = -1;

		try {
			categoryId = this.database.insert("categories", null, values);
		} catch (Exception ignored) {
		}

		if (categoryId == -1) {
			Cursor cursor = this.database.query("categories", new String[]{"_id"}, "name = ?", new String[]{String.valueOf(name)}, (String)null, (String)null, (String)null);
			// Takes the first row with that name. When there is none, categoryId stays -1.
			if (cursor.moveToNext()) {
				categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			}

			cursor.close();
		}

		return categoryId;
	}

	/**
	 * Maps the cursor's current row to a ChineseEntry. The pinyin flag passed on is 1 when
	 * this.pinyin is false and 0 when it is true.
	 */
	public final ChineseEntry readWord(Cursor cursor, boolean moveToNext) {
		// getColumnIndex is used here instead of the throwing variant, so these two columns are
		// assumed to be present in every query that feeds readWord.
		int wordId = cursor.getInt(cursor.getColumnIndex("_id"));
		boolean isSystemWord = cursor.getInt(cursor.getColumnIndex("is_system_word")) == 1;
		String traditionalChinese = cursor.getString(cursor.getColumnIndexOrThrow("traditional_chinese"));
		String simplifiedChinese = cursor.getString(cursor.getColumnIndexOrThrow("simplified_chinese"));
		String traditionalMeasureWord = cursor.getString(cursor.getColumnIndexOrThrow("measure_word_traditional_chinese"));
		String simplifiedMeasureWord = cursor.getString(cursor.getColumnIndexOrThrow("measure_word_simplified_chinese"));
		String pinyin = cursor.getString(cursor.getColumnIndexOrThrow("pinyin"));
		String meaning = cursor.getString(cursor.getColumnIndexOrThrow("english"));
		int bad_points_reading_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_reading_traditional_chinese"));
		int bad_points_reading_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_reading_simplified_chinese"));
		int bad_points_writing_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_writing_traditional_chinese"));
		int bad_points_writing_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_writing_simplified_chinese"));
		int bad_points_measure_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_measure_traditional_chinese"));
		int bad_points_measure_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("bad_points_measure_simplified_chinese"));
		int pr_reading_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_reading_traditional_chinese"));
		int pr_reading_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_reading_simplified_chinese"));
		int pr_writing_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_writing_traditional_chinese"));
		int pr_writing_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_writing_simplified_chinese"));
		int pr_measure_words_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_measure_words_traditional_chinese"));
		int pr_measure_words_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("pr_measure_words_simplified_chinese"));
		Integer drawer_reading_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_reading_traditional_chinese"));
		Integer drawer_reading_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_reading_simplified_chinese"));
		Integer drawer_writing_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_writing_traditional_chinese"));
		Integer drawer_writing_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_writing_simplified_chinese"));
		Integer drawer_measure_words_traditional_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_measure_words_traditional_chinese"));
		Integer drawer_measure_words_simplified_chinese = cursor.getInt(cursor.getColumnIndexOrThrow("drawer_measure_words_simplified_chinese"));
		// The mode cursors always pass true. Advancing after each read is what makes isAfterLast
		// true once the last row is served, which triggers the requery in the hasNext methods and
		// in fetchNextWord.
		if (moveToNext) {
			cursor.moveToNext();
		}

		// Unboxes this.pinyin, so this instance must have been built with a non-null pinyin flag.
		ChineseEntry entry = new ChineseEntry(wordId, traditionalChinese, simplifiedChinese, traditionalMeasureWord, simplifiedMeasureWord, pinyin, meaning, !this.pinyin ? 1 : 0, bad_points_reading_traditional_chinese, bad_points_reading_simplified_chinese, bad_points_writing_traditional_chinese, bad_points_writing_simplified_chinese, bad_points_measure_traditional_chinese, bad_points_measure_simplified_chinese, isSystemWord, pr_reading_traditional_chinese, pr_reading_simplified_chinese, pr_writing_traditional_chinese, pr_writing_simplified_chinese, pr_measure_words_traditional_chinese, pr_measure_words_simplified_chinese, drawer_reading_traditional_chinese, drawer_reading_simplified_chinese, drawer_writing_traditional_chinese, drawer_writing_simplified_chinese, drawer_measure_words_traditional_chinese, drawer_measure_words_simplified_chinese);
		return entry;
	}

	/**
	 * Starts a new round of due words. Rows whose when-practice value is 0 get their practiced
	 * flag cleared and take their drawer value as the new when-practice value.
	 */
	public final void resetPracticed() {
		this.database.execSQL("UPDATE words SET " + this.practicedColumn + " = 0, " + this.whenPracticeColumn + " = " + this.drawerColumn + " WHERE " + this.whenPracticeColumn + " = 0");
		ContentValues values = new ContentValues();
		values.put(this.sessionColumn, 0);
		// With no where clause, this clears the session column on every category. whereClause is
		// already a built string, so the filter of the running session does not change.
		this.database.update("categories", values, (String)null, (String[])null);
	}

	/**
	 * Reads all categories into an array sized by getCount, with every item given the same picked
	 * flag.
	 */
	public final Category[] getCategories(boolean picked) {
		Cursor cursor = this.database.query("categories", null, null, null, null, null, null);

		Category[]items;
		try {
			int count = cursor.getCount();
			// An empty table yields null rather than an empty array, so callers must check for
			// null.
			if (count <= 0)
				return null;

			items = new Category[count];
			int i = 0;
			while(cursor.moveToNext()){
				items[i] = readCategory(cursor, picked);
				++i;
			}

		} finally {
			cursor.close();
		}
		return items;
	}

	public final SQLiteDatabase getDatabase() {
		return this.database;
	}

	/**
	 * Returns true while the new-word cursor has unread rows. Otherwise it queries again, and
	 * after a reset of the practiced-new flags it queries once more. On true, newWordsCursor is
	 * positioned on the row that fetchNextWord will read.
	 */
	public final boolean hasNextNewWord() {
		if (newWordsCursor != null && !newWordsCursor.isClosed() && !newWordsCursor.isAfterLast()) {
			return true;
		} else {
			if (newWordsCursor != null && !newWordsCursor.isClosed()) {
				newWordsCursor.close();
			}

			// A new word must have its practiced-new flag at 0 and a progress value below
			// limits.minPractices. The order is random, so a requery does not repeat the same
			// sequence.
			String sql = "SELECT * FROM words WHERE words." + practicedNewColumn + " = 0 AND words." + prColumn + " < " + String.valueOf(limits.minPractices) + " AND " + whereClause + " ORDER BY RANDOM()";
			newWordsCursor = database.rawQuery(sql, null);
			if (newWordsCursor.moveToFirst()) {
				return true;
			} else {
				// all new words were practiced, start over
				ContentValues values = new ContentValues();
				values.put(practicedNewColumn, 0);
				// The update covers every word matching whereClause, even those already at 0, so
				// affected is above 0 whenever the filter matches any word. The requery can still
				// be empty when every progress value has reached minPractices, and the method then
				// returns false.
				int affected = database.update("words", values, whereClause, null);
				if (affected > 0) {
					newWordsCursor.close();
					newWordsCursor = database.rawQuery(sql, null);
					return newWordsCursor.moveToFirst();
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Works like hasNextNewWord, but serves words of the current mode that have bad points above 0
	 * and are not yet flagged as practiced in the bad-word round.
	 */
	public final boolean hasNextBadWord() {
		if (badWordsCursor != null && !badWordsCursor.isClosed() && !badWordsCursor.isAfterLast()) {
			return true;
		} else {
			if (badWordsCursor != null && !badWordsCursor.isClosed()) {
				badWordsCursor.close();
			}

			String sql = "SELECT * FROM words WHERE words." + practicedBadColumn + " = 0 AND words." + badPointsColumn + " > 0 AND " + whereClause + " ORDER BY RANDOM()";
			badWordsCursor = database.rawQuery(sql, null);
			if (badWordsCursor.moveToFirst()) {
				return true;
			} else {
				// all bad words were practiced, start over
				ContentValues values = new ContentValues();
				values.put(practicedBadColumn, 0);
				// The update again covers every word in the filter, so a non-empty filter always
				// allows one requery. That requery is empty when no word has bad points, and false
				// is returned.
				int affected = database.update("words", values, whereClause, null);
				if (affected > 0) {
					badWordsCursor.close();
					badWordsCursor = database.rawQuery(sql, null);
					return badWordsCursor.moveToFirst();
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Serves one word from the cursor of the current sessionState, tags it with its mode in
	 * sortKey, and returns null when the mode has no word even after a reset.
	 */
	public final ChineseEntry fetchNextWord() {
		// Decremented before any word is found, so a null result still uses up one slot of the
		// mode's budget.
		remaining--;
		ChineseEntry entry = null;

		switch (sessionState) {
			case 1:
				boolean hasPrimary = false;
				if (primaryCursor != null && !primaryCursor.isClosed() && !primaryCursor.isAfterLast()) {
					hasPrimary = true;
				} else {
					if (primaryCursor != null && !primaryCursor.isClosed()) {
						primaryCursor.close();
					}
					// Due words are those whose when-practice value is 0 and that are not flagged
					// as practiced in this round.
					String sql2 = "SELECT * FROM words WHERE words." + this.whenPracticeColumn + " = 0 AND words." + this.practicedColumn + " = 0 AND " + this.whereClause + " ORDER BY RANDOM()";
					primaryCursor = database.rawQuery(sql2, null);
					if (primaryCursor.moveToFirst()) {
						hasPrimary = true;
					} else {
						// When nothing is due, resetPracticed moves drawer values into the
						// when-practice column and clears the flags. The second query can then
						// find words, or it returns none and entry stays null.
						resetPracticed();
						primaryCursor.close();
						primaryCursor = database.rawQuery(sql2, null);
						hasPrimary = primaryCursor.moveToFirst();
					}
				}
				if (hasPrimary) {
					entry = readWord(primaryCursor, true);
					entry.sortKey = 1;
				}
				break;

			case 2:
				if (hasNextNewWord()) {
					entry = readWord(newWordsCursor, true);
					entry.sortKey = 2;
				}
				break;

			case 3:
				if (hasNextBadWord()) {
					entry = readWord(badWordsCursor, true);
					entry.sortKey = 3;
				}
				break;

		}

		if (entry != null) {
			entry.getDrawerValue(drawerColumn);
		}

		return entry;
	}

	/**
	 * Moves to the next mode in the cycle 1, 2, 3, 1 once the budget runs out. Example: with
	 * normal = 5, selectMode sets remaining to 5 and serves one word (4 left). Four more calls
	 * serve words and bring it to 0, so the sixth call switches to mode 2 after exactly 5 due
	 * words.
	 */
	public final ChineseEntry nextWord() {
		ChineseEntry entry;
		if (remaining == 0) {
			entry = selectMode(sessionState < 3 ? sessionState + 1 : 1, 0);
		} else {
			entry = fetchNextWord();
		}

		return entry;
	}

	/**
	 * Cases fall through on purpose. A mode whose limit is 0, or that has no candidate words,
	 * drops to the next case, and each skipped mode adds one to attempts. Example: with newWords =
	 * 0, problematic = 0 and normal = 0, entering at mode 2 reaches case 1 with attempts = 2, so it
	 * serves due words with remaining = 1 and does not recurse.
	 */
	public final ChineseEntry selectMode(int mode, int attempts) {
		switch (mode) {
			case 2:
				int newLimit = sessionConfig.newWords;
				if (newLimit != 0 && hasNextNewWord()) {
					sessionState = 2;
					int count = newWordsCursor.getCount();
					// The mode lasts for the smaller of the configured limit and the number of
					// matching words. With newWords = 10 and 4 matching new words, remaining becomes
					// 4.
					remaining = newLimit > count ? count : newLimit;

					return fetchNextWord();
				}
				++attempts;
			case 3:
				int badLimit = sessionConfig.problematic;
				if (badLimit != 0 && hasNextBadWord()) {
					sessionState = 3;
					int count = badWordsCursor.getCount();
					remaining = badLimit > count ? count : badLimit;

					return fetchNextWord();
				}

				++attempts;
			case 1:
				int primaryLimit = sessionConfig.normal;
				// The attempts guard stops endless recursion. Example: selectMode(1, 0) with
				// normal = 0 calls selectMode(2, 1). If mode 2 and mode 3 both fail, attempts
				// reaches 3, so case 1 serves due words instead of recursing.
				if (attempts < 2 && primaryLimit == 0) {
					return selectMode(2, attempts + 1);
				}

				sessionState = 1;
				// fetchNextWord subtracts one right away, so a limit of N serves N words before
				// nextWord switches. A limit of 0 is raised to 1, so exactly one due word is
				// served before the next switch.
				remaining = primaryLimit;
				if (primaryLimit == 0) {
					remaining = 1;
				}

				return fetchNextWord();
			// Any other mode keeps the current sessionState and remaining and serves from that
			// mode.
			default:
				return fetchNextWord();
		}
	}

	/**
	 * COUNT(*) always yields one row, so moveToFirst needs no check before getInt(0).
	 */
	public final boolean hasCategories() {
		Cursor cursor = this.database.rawQuery("SELECT COUNT(*) FROM categories", (String[])null);
		cursor.moveToFirst();

		boolean hasAny;
		try {
			hasAny = cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}

		return hasAny;
	}



	/**
	 * Moves each entry's link from fromCategoryId to toCategoryId inside one transaction,
	 * committed only after the iterator is exhausted.
	 */
	public final void moveWordsToCategory(LinkedList entries, int fromCategoryId, int toCategoryId) {
		this.database.beginTransaction();

		try {
			Iterator iterator = entries.iterator();

			while(true) {
				if (!iterator.hasNext()) {
					this.database.setTransactionSuccessful();
					break;
				}

				ChineseEntry entry = (ChineseEntry)iterator.next();
				ContentValues values = new ContentValues();
				values.put("category", toCategoryId);
				String[] whereArgs = new String[]{String.valueOf(entry.entryId.intValue()), String.valueOf(fromCategoryId)};

				try {
					// update throws SQLiteConstraintException instead of returning an error value.
					// The catch deletes the source link, so the word ends up only in the target
					// category.
					this.database.update("words_categories", values, "word = ? AND category = ?", whereArgs);
				} catch (SQLiteConstraintException e) {
					// the word is already in the target category
					this.database.delete("words_categories", "word = ? AND category = ?", whereArgs);
				}
			}
		} finally {
			this.database.endTransaction();
		}

	}



	/**
	 * Opens the handle only when there is none or it was closed, so repeated calls reuse the same
	 * database.
	 */
	public final void openDatabase() {
		if (this.database == null || !this.database.isOpen()) {
			this.database = this.helper.getWritableDatabase();
			this.database.setLockingEnabled(false);
		}

	}

	/**
	 * Loads the categories whose session column for the current mode is 1 into categories, and
	 * then builds the filters. Returns false when there are none.
	 */
	public final boolean loadSelectedCategories() {
		Cursor cursor = this.database.query("categories", (String[])null, this.sessionColumn + " = 1", (String[])null, (String)null, (String)null, (String)null);

		try {
			LinkedList selected = new LinkedList();
			int count = cursor.getCount();
			// On false, categories and whereClause keep their earlier values, and finally still
			// closes the cursor.
			if (count == 0) {
				return false;
			}

			while(cursor.moveToNext()) {
				Category info = readCategory(cursor, true);
				selected.add(info);
			}

			categories = new Category[selected.size()];

			for(int i = 0; i < selected.size(); ++i) {
				categories[i] = (Category)selected.get(i);
			}

			// Every loaded category has picked set to true, so buildFilters includes each of them.
			buildFilters();
		} finally {
			cursor.close();
		}

		return true;
	}

	/**
	 * Requires categories to be set, as loadSelectedCategories does. Example: traditional, type 1,
	 * picked ids 3 and 7 give whereClause "traditional_chinese IS NOT NULL AND _id IN (SELECT
	 * word FROM words_categories WHERE category IN (3, 7))" and categoryIdFilter "_id IN (3, 7)".
	 */
	public final void buildFilters() {
		StringBuilder categoryIdBuilder = new StringBuilder();
		StringBuilder whereBuilder = new StringBuilder();
		boolean firstCategory = true;
		// Unboxes traditional and type, so a constructor call with these values null makes this
		// method throw.
		if (traditional) {
			if (this.type == 0) {
				// Measure-word practice (type 0) also requires a measure word in the chosen
				// script.
				whereBuilder.append("measure_word_traditional_chinese IS NOT NULL AND ");
			}

			whereBuilder.append("traditional_chinese IS NOT NULL");
		} else {
			if (type == 0) {
				whereBuilder.append("measure_word_simplified_chinese IS NOT NULL AND ");
			}
			whereBuilder.append("simplified_chinese IS NOT NULL");
		}

        for (Category category : this.categories) {
			// Categories not picked are skipped. The first picked id opens both IN lists, and each
			// later id is appended after a comma.
			if (category.picked) {
				int categoryId = category.id;
				if (firstCategory) {
					categoryIdBuilder.append("_id IN (" + categoryId);
					whereBuilder.append(" AND _id IN (SELECT word FROM words_categories WHERE category IN (" + categoryId);
					firstCategory = false;
				} else {
					categoryIdBuilder.append(", " + categoryId);
					whereBuilder.append(", " + categoryId);
				}
			}
		}


		// With no picked category, nothing is closed. whereClause then filters only on the
		// script, and categoryIdFilter is empty.
		if (!firstCategory) {
			categoryIdBuilder.append(")");
			whereBuilder.append("))");
		}

		this.categoryIdFilter = categoryIdBuilder.toString();
		this.whereClause = whereBuilder.toString();
	}

	/**
	 * Inserts one link row outside any transaction. As with linkWordsToCategory, a rejected insert
	 * returns -1 without throwing.
	 */
	public final void linkWordToCategory(int wordId, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("word", wordId);
		values.put("category", categoryId);
		this.database.insert("words_categories", null, values);
	}

	/**
	 * Counts the words in the session filter whose when-practice value is 0. Unlike the due-word
	 * query, it does not check the practiced flag, so words already served in this round are
	 * counted too.
	 */
	public final int countRemaining() {
		String sql = "SELECT COUNT(*) FROM words WHERE " + this.whereClause + " AND " + this.whenPracticeColumn + " = 0";
		Cursor cursor = this.database.rawQuery(sql, (String[])null);
		cursor.moveToFirst();

		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

	/**
	 * Checks all words, ignoring categories and this instance's traditional flag. The script comes
	 * from SettingsActivity.isTraditionalChinese for the given context.
	 */
	public final boolean hasMeasureWords(Context context) {
		String whereClause = (SettingsActivity.isTraditionalChinese(context) ? "measure_word_traditional_chinese" : "measure_word_simplified_chinese") + " IS NOT NULL";
		Cursor cursor = this.database.rawQuery("SELECT COUNT(*) FROM words WHERE " + whereClause, (String[])null);
		cursor.moveToFirst();
		boolean hasMeasureWord = cursor.getInt(0) > 0;
		cursor.close();

		return hasMeasureWord;
	}
}
