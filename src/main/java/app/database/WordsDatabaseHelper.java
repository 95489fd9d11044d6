/*
 * Opens and versions two kinds of SQLite database through SQLiteOpenHelper. One constructor takes
 * a caller-supplied name and version and yields a database with a single history table. The other
 * opens words.db at version 23 with words, categories and a words_categories link table. onCreate
 * and onUpgrade both branch on databaseType, which each constructor sets once. For words.db,
 * onUpgrade applies cumulative steps, each in its own transaction: the first files every existing
 * word under a new General category and turns encrypted system-word blobs back into text, and the
 * second adds spaced-practice columns and seeds their drawers.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import javax.crypto.Cipher;

import app.dictionary.DictionaryImporter;

public final class WordsDatabaseHelper extends SQLiteOpenHelper {
    
    // 0 = search history database, 1 = words database
    public final int databaseType;
    
    /**
     * Constructor for the history database: name, factory and version all come from the caller,
     * and databaseType 0 makes onCreate build only the history table and onUpgrade return at once,
     * so raising the version here leaves existing history rows and schema as they are.
     */
    public WordsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        databaseType = 0;
    }
    
    private final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Type 0 stops after the history table; history_item is unique, so inserting the same
        // entry a second time violates the constraint instead of adding a duplicate row.
        if (databaseType == 0) {
            db.execSQL("create table history(_id integer primary key autoincrement, history_item text not null unique);");
            return;
        }
        // The six session_* counters on a category all start at 0; the name is unique, so a second
        // category with the same name cannot be inserted.
        db.execSQL("create table categories(_id integer primary key autoincrement, name text not null unique, session_reading_traditional_chinese integer not null default 0, session_reading_simplified_chinese integer not null default 0, session_writing_traditional_chinese integer not null default 0, session_writing_simplified_chinese integer not null default 0, session_measure_traditional_chinese integer not null default 0, session_measure_simplified_chinese integer not null default 0);");
        // Fresh installs get the complete version-23 schema in one statement, so any column added
        // here also needs a matching onUpgrade step, or databases created earlier will lack it.
        // Each word is unique on its traditional or simplified form together with pinyin and
        // English; SQLite treats NULLs as distinct in unique constraints, so a word with no
        // traditional form is checked only against the simplified constraint. Drawer columns start
        // at 1, every other practice counter at 0.
        db.execSQL("create table words(_id integer primary key autoincrement, traditional_chinese text, simplified_chinese text, measure_word_traditional_chinese text, measure_word_simplified_chinese text, pinyin text not null, english text not null, bad_points_reading_traditional_chinese integer not null, bad_points_reading_simplified_chinese integer not null, bad_points_writing_traditional_chinese integer not null, bad_points_writing_simplified_chinese integer not null, bad_points_measure_traditional_chinese integer not null, bad_points_measure_simplified_chinese integer not null, is_system_word integer not null, pr_reading_traditional_chinese integer not null, pr_reading_simplified_chinese integer not null, pr_writing_traditional_chinese integer not null, pr_writing_simplified_chinese integer not null, pr_measure_words_traditional_chinese integer not null, pr_measure_words_simplified_chinese integer not null, practiced_reading_traditional_chinese integer not null default 0, practiced_reading_simplified_chinese integer not null default 0, practiced_writing_traditional_chinese integer not null default 0, practiced_writing_simplified_chinese integer not null default 0, practiced_measure_traditional_chinese integer not null default 0, practiced_measure_simplified_chinese integer not null default 0, practiced_bad_reading_traditional_chinese integer not null default 0, practiced_bad_reading_simplified_chinese integer not null default 0, practiced_bad_writing_traditional_chinese integer not null default 0, practiced_bad_writing_simplified_chinese integer not null default 0, practiced_bad_measure_words_traditional_chinese integer not null default 0, practiced_bad_measure_words_simplified_chinese integer not null default 0, practiced_new_reading_traditional_chinese integer not null default 0, practiced_new_reading_simplified_chinese integer not null default 0, practiced_new_writing_traditional_chinese integer not null default 0, practiced_new_writing_simplified_chinese integer not null default 0, practiced_new_measure_words_traditional_chinese integer not null default 0, practiced_new_measure_words_simplified_chinese integer not null default 0, drawer_reading_traditional_chinese integer not null default 1, drawer_reading_simplified_chinese integer not null default 1, drawer_writing_traditional_chinese integer not null default 1, drawer_writing_simplified_chinese integer not null default 1, drawer_measure_words_traditional_chinese integer not null default 1, drawer_measure_words_simplified_chinese integer not null default 1, when_practice_reading_traditional_chinese integer not null default 0, when_practice_reading_simplified_chinese integer not null default 0, when_practice_writing_traditional_chinese integer not null default 0, when_practice_writing_simplified_chinese integer not null default 0, when_practice_measure_words_traditional_chinese integer not null default 0, when_practice_measure_words_simplified_chinese integer not null default 0, CONSTRAINT unique_word_1 UNIQUE (traditional_chinese, pinyin, english), CONSTRAINT unique_word_2 UNIQUE (simplified_chinese, pinyin, english));");
        // Pairs words._id with categories._id; the unique pair keeps a word from being filed twice
        // under the same category, while one word may belong to several categories.
        db.execSQL("create table words_categories(word integer not null, category integer not null, CONSTRAINT unique_word_3 UNIQUE (word, category));");
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the history database has no migrations
        if (databaseType == 0) {
            return;
        }
        // Steps are cumulative: a file at version 21 or below runs this block and then the
        // version-22 block, in that order, because the later drawer updates read the practiced_*
        // columns added here.
        if (oldVersion <= 21) {
            // If any statement throws before setTransactionSuccessful, the exception leaves
            // onUpgrade and endTransaction in the finally block rolls this whole step back.
            db.beginTransaction();
            try {
                // These two tables must match the definitions in onCreate exactly, so that
                // upgraded and freshly created databases end up with the same schema.
                db.execSQL("create table categories(_id integer primary key autoincrement, name text not null unique, session_reading_traditional_chinese integer not null default 0, session_reading_simplified_chinese integer not null default 0, session_writing_traditional_chinese integer not null default 0, session_writing_simplified_chinese integer not null default 0, session_measure_traditional_chinese integer not null default 0, session_measure_simplified_chinese integer not null default 0);");
                db.execSQL("create table words_categories(word integer not null, category integer not null, CONSTRAINT unique_word_3 UNIQUE (word, category));");
                // ALTER TABLE with a default fills the new practiced_* columns with 0 for every
                // existing row, which satisfies the not null constraint.
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_reading_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_reading_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_writing_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_writing_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_measure_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_measure_simplified_chinese integer not null default 0;");
                // Reads the _id of every word, system and user alike, so each one can be linked to
                // the single category created below.
                final Cursor userData = db.query("words", new String[] { "_id" }, null, null, null, null, null);
                DatabaseUtils.InsertHelper wordsCategoriesInserter = null;
                try {
                    // The General category is created only when the words table has rows; an empty
                    // database upgrades with no categories at all.
                    if (userData.getCount() != 0) {
                        final ContentValues generalCategoryValues = new ContentValues();
                        generalCategoryValues.put("name", "General");
                        // The row id returned by insert becomes the category value bound for every
                        // link inserted in the loop.
                        final long generalID = db.insert("categories", null, generalCategoryValues);
                        // InsertHelper compiles one insert statement for words_categories and
                        // reuses it; prepareForInsert clears the previous row's bindings before
                        // each word is bound.
                        wordsCategoriesInserter = new DatabaseUtils.InsertHelper(db, "words_categories");
                        while (userData.moveToNext()) {
                            wordsCategoriesInserter.prepareForInsert();
                            wordsCategoriesInserter.bind(wordsCategoriesInserter.getColumnIndex("word"), userData.getInt(userData.getColumnIndex("_id")));
                            wordsCategoriesInserter.bind(wordsCategoriesInserter.getColumnIndex("category"), generalID);
                            wordsCategoriesInserter.execute();
                        }
                    }
                } finally {
                    // Closing both cursor and inserter in finally releases them even when an
                    // insert throws, before the outer transaction rolls back.
                    userData.close();
                    if (wordsCategoriesInserter != null)
                        wordsCategoriesInserter.close();
                }
                final String[] queryColumns = new String[] { "_id", "traditional_chinese", "simplified_chinese", "measure_word_traditional_chinese", "measure_word_simplified_chinese", "english", "pinyin" };
                // Only system words are decrypted; their text columns hold encrypted bytes, read
                // back below with getBlob.
                final Cursor systemWords = db.query("words", queryColumns, "is_system_word = 1", null, null, null, null);
                try {
                    if (systemWords.getCount() != 0) {
                        byte[] decryptionKey = null;
                        int count = 0;
                        final String[] chars = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k",
                                "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
                        final StringBuilder decryptionKeyBuffer = new StringBuilder();
                        // Builds a 24-character key string: for each count from 0 to 23 the same
                        // expression is evaluated, its absolute value taken mod 35 picks an entry
                        // of the 35-entry table, and the parity of that value decides whether the
                        // entry is upper-cased. Digits are unchanged by toUpperCase.
                        while (count < 24) {
                            if ((Math.abs((int) (Math.log((count + 5)) + 15.0D * Math.cos(count + 0.30000000000000000D))) % 2) == 0)
                                decryptionKeyBuffer.append(chars[Math.abs((int) (Math.log((count + 5)) + 15.0D * Math.cos(count + 0.30000000000000000D))) % 35]);
                            else
                                decryptionKeyBuffer.append(chars[Math.abs((int) (Math.log((count + 5)) + 15.0D * Math.cos(count + 0.30000000000000000D))) % 35].toUpperCase());
                            ++count;
                        }
                        // getBytes uses the platform default charset; every character is an ASCII
                        // letter or digit, so under Android's UTF-8 default the key is 24 bytes,
                        // one per character.
                        decryptionKey = decryptionKeyBuffer.toString().getBytes();
                        while (systemWords.moveToNext()) {
                            // a row that fails to decrypt is left as a blob and removed below
                            try {
                                // Each of the six columns follows the same pattern: a null stays
                                // null and is written back as null, otherwise the bytes are
                                // decrypted with the shared key and turned into a String using the
                                // default charset.
                                String traditionalChineseText = null;
                                final byte[] encryptedTraditionalChinese = systemWords.getBlob(systemWords.getColumnIndex("traditional_chinese"));
                                if (encryptedTraditionalChinese != null)
                                    traditionalChineseText = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedTraditionalChinese, decryptionKey));
                                String simplifiedChineseText = null;
                                final byte[] encryptedSimplifiedChinese = systemWords.getBlob(systemWords.getColumnIndex("simplified_chinese"));
                                if (encryptedSimplifiedChinese != null)
                                    simplifiedChineseText = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedSimplifiedChinese, decryptionKey));
                                String traditionalChineseMeasureText = null;
                                final byte[] encryptedTraditionalChineseMeasure = systemWords.getBlob(systemWords.getColumnIndex("measure_word_traditional_chinese"));
                                if (encryptedTraditionalChineseMeasure != null)
                                    traditionalChineseMeasureText = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedTraditionalChineseMeasure, decryptionKey));
                                String simplifiedChineseMeasureText = null;
                                final byte[] encryptedSimplifiedChineseMeasure = systemWords.getBlob(systemWords.getColumnIndex("measure_word_simplified_chinese"));
                                if (encryptedSimplifiedChineseMeasure != null)
                                    simplifiedChineseMeasureText = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedSimplifiedChineseMeasure, decryptionKey));
                                String englishDefinitions = null;
                                final byte[] encryptedEnglishDefinitions = systemWords.getBlob(systemWords.getColumnIndex("english"));
                                if (encryptedEnglishDefinitions != null)
                                    englishDefinitions = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedEnglishDefinitions, decryptionKey));
                                String pinyinReading = null;
                                final byte[] encryptedPinyin = systemWords.getBlob(systemWords.getColumnIndex("pinyin"));
                                if (encryptedPinyin != null)
                                    pinyinReading = new String(DictionaryImporter.desEncrypt(Cipher.DECRYPT_MODE, encryptedPinyin, decryptionKey));
                                // The update runs only after all six columns have decrypted, so an
                                // exception in any one of them leaves the entire row unchanged
                                // rather than half rewritten.
                                final int id = systemWords.getInt(systemWords.getColumnIndex("_id"));
                                final ContentValues newSystemWordData = new ContentValues();
                                newSystemWordData.put("traditional_chinese", traditionalChineseText);
                                newSystemWordData.put("simplified_chinese", simplifiedChineseText);
                                newSystemWordData.put("measure_word_traditional_chinese", traditionalChineseMeasureText);
                                newSystemWordData.put("measure_word_simplified_chinese", simplifiedChineseMeasureText);
                                newSystemWordData.put("english", englishDefinitions);
                                newSystemWordData.put("pinyin", pinyinReading);
                                // The where clause is built from the integer id read from this
                                // row, so exactly that one word is rewritten.
                                db.update("words", newSystemWordData, "_id = " + id, null);
                                
                            } catch (final Exception e) {
                            }
                        }
                    }
                } finally {
                    systemWords.close();
                }
                // typeof returns 'blob' for a blob value, so this removes every row, system or
                // not, that still holds a blob in any of the six columns. That includes the rows
                // whose decryption failed above, leaving only rows whose text columns hold text or
                // NULL.
                db.delete("words", "'blob' IN (typeof(traditional_chinese), typeof(simplified_chinese), typeof(english), typeof(pinyin), typeof(measure_word_traditional_chinese), typeof(measure_word_simplified_chinese))", null);
                // Marks the step as successful, so that endTransaction commits instead of rolling
                // back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Runs alone for a file at version 22, and right after the block above for older files,
        // bringing both to the version-23 schema.
        if (oldVersion <= 22) {
            db.beginTransaction();
            try {
                // practiced_bad_* counters for all six skill and script pairs start at 0 on
                // existing rows.
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_reading_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_reading_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_writing_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_writing_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_measure_words_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_bad_measure_words_simplified_chinese integer not null default 0;");
                
                // practiced_new_* counters likewise start at 0 on existing rows.
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_reading_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_reading_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_writing_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_writing_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_measure_words_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN practiced_new_measure_words_simplified_chinese integer not null default 0;");
                
                // Existing rows enter drawer 1 by default; the updates below then move some of
                // them up.
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_reading_traditional_chinese integer not null default 1;");
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_reading_simplified_chinese integer not null default 1;");
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_writing_traditional_chinese integer not null default 1;");
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_writing_simplified_chinese integer not null default 1;");
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_measure_words_traditional_chinese integer not null default 1;");
                db.execSQL("ALTER TABLE words ADD COLUMN drawer_measure_words_simplified_chinese integer not null default 1;");
                
                // when_practice_* columns start at 0 for existing rows.
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_reading_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_reading_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_writing_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_writing_simplified_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_measure_words_traditional_chinese integer not null default 0;");
                db.execSQL("ALTER TABLE words ADD COLUMN when_practice_measure_words_simplified_chinese integer not null default 0;");
                
                // These updates must come after the ALTER statements, since they write drawer
                // columns those statements add. Example: a row with
                // practiced_measure_simplified_chinese 1 and bad_points_measure_simplified_chinese
                // 0 moves to drawer 2 for that skill; a row with 3 bad points, or one never
                // practiced, stays in drawer 1. Each of the six updates touches only its own skill
                // and script.
                ContentValues wordData = new ContentValues();
                wordData.put("drawer_measure_words_simplified_chinese", 2);
                db.update("words", wordData, "practiced_measure_simplified_chinese = 1 AND bad_points_measure_simplified_chinese = 0", null);
                
                wordData = new ContentValues();
                wordData.put("drawer_measure_words_traditional_chinese", 2);
                db.update("words", wordData, "practiced_measure_traditional_chinese = 1 AND bad_points_measure_traditional_chinese = 0", null);
                
                wordData = new ContentValues();
                wordData.put("drawer_reading_simplified_chinese", 2);
                db.update("words", wordData, "practiced_reading_simplified_chinese = 1 AND bad_points_reading_simplified_chinese = 0", null);
                
                wordData = new ContentValues();
                wordData.put("drawer_reading_traditional_chinese", 2);
                db.update("words", wordData, "practiced_reading_traditional_chinese = 1 AND bad_points_reading_traditional_chinese = 0", null);
                
                wordData = new ContentValues();
                wordData.put("drawer_writing_simplified_chinese", 2);
                db.update("words", wordData, "practiced_writing_simplified_chinese = 1 AND bad_points_writing_simplified_chinese = 0", null);
                
                wordData = new ContentValues();
                wordData.put("drawer_writing_traditional_chinese", 2);
                db.update("words", wordData, "practiced_writing_traditional_chinese = 1 AND bad_points_writing_traditional_chinese = 0", null);
                
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Constructor for the words database: fixed file name words.db and schema version 23, with
     * databaseType 1 selecting the three-table schema. Raising this version needs a new oldVersion
     * block in onUpgrade, or existing files will skip the change.
     */
    public WordsDatabaseHelper(Context context) {
        super(context, "words.db", null, 23);
        databaseType = 1;
    }
    
}
