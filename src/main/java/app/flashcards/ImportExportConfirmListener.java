/*
 * Acts on a confirmed ImportExportActivity dialog according to the action given at construction.
 * For action 0 it opens a fresh WordsDatabaseHelper connection, drops the three vocabulary tables
 * and recreates them empty with their full schema. It then shows a toast and puts both the cached
 * and the stored pinyin setting back to shown. Any other action dismisses the dialog and runs
 * FlashcardTask with action 1.
 */
package app.flashcards;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;

import app.database.WordsDatabaseHelper;

import java.util.Date;

/**
 * Runs the task that was confirmed in the dialog. Action 0 wipes all tables and resets the
 * pinyin setting, and every other action exports the vocabulary in the background and shares it.
 */
public final class ImportExportConfirmListener implements DialogInterface.OnClickListener {
	
	public final int action;
	public final ImportExportActivity activity;
	
	public ImportExportConfirmListener(ImportExportActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ImportExportActivity activity = this.activity;
		switch (action) {
			case 0: { 
				//vsechna data v databazi a nastaveni
				WordsDatabaseHelper wh = new WordsDatabaseHelper(activity);
				
				SQLiteDatabase db = wh.getWritableDatabase();
				// Each table is dropped before it is created again, and IF EXISTS lets this run
				// when a table is already gone. No foreign keys tie words_categories to the other
				// two tables, so the drop order does not matter.
				db.execSQL("DROP TABLE IF EXISTS words");
				db.execSQL("DROP TABLE IF EXISTS categories");
				db.execSQL("DROP TABLE IF EXISTS words_categories");
				// There are six session flags, one per practice mode (reading, writing or measure
				// words, each for traditional or simplified characters), and all start at 0.
				// Category names carry a unique constraint, so a second category with the same
				// name is rejected.
				db.execSQL("create table categories(_id integer primary key autoincrement, " + "name" + " text not null unique, "
							+ "session_reading_traditional_chinese" + " integer not null default 0, " +
							"session_reading_simplified_chinese" + " integer not null default 0, " +
							"session_writing_traditional_chinese" + " integer not null default 0, " +
							"session_writing_simplified_chinese" + " integer not null default 0, " +
							"session_measure_traditional_chinese" + " integer not null default 0, " +
							"session_measure_simplified_chinese" + " integer not null default 0" +
							");");
				// Each of the six practice modes gets one column per group: bad_points, pr,
				// practiced, practiced_bad, practiced_new, drawer and when_practice. bad_points,
				// pr and is_system_word have no default, so every insert must supply them, while
				// drawer starts at 1 and the other groups at 0. Measure-mode columns are spelled
				// measure in some groups and measure_words in others, so queries must use each
				// name exactly as written. The two unique constraints allow repeated characters
				// only when pinyin or English differ, checked once for traditional and once for
				// simplified text.
				db.execSQL("create table words(_id integer primary key autoincrement, traditional_chinese text, simplified_chinese text" +
						", " + "measure_word_traditional_chinese" + " text" +
						", " + "measure_word_simplified_chinese" + " text" +
						", " + "pinyin" + " text not null" +
						", " + "english" + " text not null" +
						", " + "bad_points_reading_traditional_chinese" + " integer not null" +
						", " + "bad_points_reading_simplified_chinese" + " integer not null" +
						", " + "bad_points_writing_traditional_chinese" + " integer not null" +
						", " + "bad_points_writing_simplified_chinese" + " integer not null" +
						", " + "bad_points_measure_traditional_chinese" + " integer not null" +
						", " + "bad_points_measure_simplified_chinese" + " integer not null" +
						", " + "is_system_word" + " integer not null" +
						", " + "pr_reading_traditional_chinese" + " integer not null" +
						", " + "pr_reading_simplified_chinese" + " integer not null" +
						", " + "pr_writing_traditional_chinese" + " integer not null" +
						", " + "pr_writing_simplified_chinese" + " integer not null" +
						", " + "pr_measure_words_traditional_chinese" + " integer not null" +
						", " + "pr_measure_words_simplified_chinese" + " integer not null" +						
						", " + "practiced_reading_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_reading_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_writing_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_writing_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_measure_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_measure_simplified_chinese" + " integer not null default 0" +
						
						", " + "practiced_bad_reading_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_bad_reading_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_bad_writing_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_bad_writing_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_bad_measure_words_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_bad_measure_words_simplified_chinese" + " integer not null default 0" +
						
						", " + "practiced_new_reading_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_new_reading_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_new_writing_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_new_writing_simplified_chinese" + " integer not null default 0" +
						", " + "practiced_new_measure_words_traditional_chinese" + " integer not null default 0" +
						", " + "practiced_new_measure_words_simplified_chinese" + " integer not null default 0" +
						
						", " + "drawer_reading_traditional_chinese" + " integer not null default 1" +
						", " + "drawer_reading_simplified_chinese" + " integer not null default 1" +
						", " + "drawer_writing_traditional_chinese" + " integer not null default 1" +
						", " + "drawer_writing_simplified_chinese" + " integer not null default 1" +
						", " + "drawer_measure_words_traditional_chinese" + " integer not null default 1" +
						", " + "drawer_measure_words_simplified_chinese" + " integer not null default 1" +
						
						", " + "when_practice_reading_traditional_chinese" + " integer not null default 0" +
						", " + "when_practice_reading_simplified_chinese" + " integer not null default 0" +
						", " + "when_practice_writing_traditional_chinese" + " integer not null default 0" +
						", " + "when_practice_writing_simplified_chinese" + " integer not null default 0" +
						", " + "when_practice_measure_words_traditional_chinese" + " integer not null default 0" +
						", " + "when_practice_measure_words_simplified_chinese" + " integer not null default 0" +
						
						", CONSTRAINT unique_word_1 UNIQUE (" + "traditional_chinese" + ", " + "pinyin" + ", " + "english" +
						"), CONSTRAINT unique_word_2 UNIQUE (" + "simplified_chinese" + ", " + "pinyin" + ", " + "english" +
						")" +
						");");
				// words_categories links word ids to category ids. Each pair is unique, so the
				// same word cannot be filed twice under one category.
				db.execSQL("create table words_categories(" + "word" + " integer not null, "
						+ "category" + " integer not null"
						+ ", CONSTRAINT unique_word_3 UNIQUE (" + "word" + ", " + "category"
						+ ")" 
						+ ");");
				db.close();
				wh.close();
				Toast toast = Toast.makeText(activity, activity.getString(R.string.all_data_and_settings_deleted), Toast.LENGTH_SHORT);
				toast.show();
				// The static cache is reset along with the stored preference: cachedPinyinSetting
				// becomes TRUE, settingLoaded false and settingLoadedAt the current time in
				// milliseconds. The preference is written as the string "1" through commit, which
				// writes synchronously.
				ImportExportActivity.cachedPinyinSetting = Boolean.TRUE;
				ImportExportActivity.settingLoaded = false;
				ImportExportActivity.settingLoadedAt = new Date().getTime();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(activity.getString(R.string.show_pinyin_setting), "1");
				editor.commit();
				break;
			}
			default: { 
				// Unlike action 0, this branch dismisses the dialog explicitly before the
				// background task starts. FlashcardTask receives two null Integers as its
				// arguments.
				dialog.dismiss();
				
				FlashcardTask d= new FlashcardTask(activity, 1);
				
				d.execute(new Integer[] { null, null });
			}
		}
	}
}
