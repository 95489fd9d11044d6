/*
 * Loads vocabulary into a WordDatabase from UTF-8 text and from DES-encrypted entries of a zip
 * asset, and writes database tables in the tab-separated layout that the import reads back.
 * importFromAssets extracts one named entry from the vocabulary.db asset, decrypts it with
 * desEncrypt and the key from generateKey, and passes the plaintext to importDictionary.
 * importDictionary picks a parser from the first line: plain tab-separated word lines, a
 * --version=2 file with category, word and link sections, or, for any other --version= header,
 * table dumps whose ids are translated through per-table maps. Both imports return short status
 * codes that showErrorDialog turns into alert dialogs.
 */
package app.dictionary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.database.WordDatabase;
import app.dictionary.model.DownloadFile;
import task.CancellationToken;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DictionaryImporter {
    /**
     * Matches a doubled quote; extractQuoted replaces each one with a single quote to unescape
     * version 3 fields.
     */
    public static final Pattern doubleQuotePattern;
    /**
     * Compiled once and matched against each version 3 data row; extractQuoted steps through it
     * with find.
     */
    public static final Pattern fieldPattern;
    public static ProgressDialog progressDialog;

    static {
        Pattern.compile(",");
        doubleQuotePattern = Pattern.compile("\"\"");
        fieldPattern = Pattern.compile("");
        Pattern.compile("\"");
    }

    /**
     * Turns an empty field back into null, so empty version 4 cells, which writeRows writes for
     * null values, are bound as null; a null argument throws NullPointerException.
     */
    public static String emptyToNull(String str) {
        if (!str.equals("")) {
            return str;
        }
        return null;
    }

    /**
     * Runs one DES pass in the given Cipher mode over the whole array (importFromAssets passes 2,
     * Cipher.DECRYPT_MODE); DESKeySpec takes the first 8 bytes of key and throws
     * InvalidKeyException when key is shorter.
     */
    public static byte[] desEncrypt(int mode, byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("DES");
        DESKeySpec keySpec = new DESKeySpec(key);
        instance.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return instance.doFinal(data);
    }

    /**
     * Dumps one cursor as a table block: a "#" line with tableName, a tab-joined header of column
     * names, then the rows from writeRows, each line ending in CRLF. The cursor must already sit
     * on its first row, because writeRows writes the current row before moving; the try block
     * closes cursor and stream on both normal exit and exception.
     */
    public static void writeCursorTsv(Cursor cursor, ByteArrayOutputStream byteArrayOutputStream, String tableName) throws IOException {
        // Both the cursor and the stream are closed when done
        try (Cursor closedCursor = cursor; ByteArrayOutputStream closedStream = byteArrayOutputStream) {
            byteArrayOutputStream.write(("#" + tableName + "\r\n").getBytes());
            // first suppresses the separator before the initial name, so columns a, b, c give
            // "a\tb\tc".
            boolean first = true;
            for (String columnName : cursor.getColumnNames()) {
                if (first) {
                    first = false;
                } else {
                    byteArrayOutputStream.write("\t".getBytes());
                }
                byteArrayOutputStream.write(columnName.getBytes());
            }
            byteArrayOutputStream.write("\r\n".getBytes());
            writeRows(cursor, byteArrayOutputStream);
        }
    }

    // Derives the key of the encrypted vocabulary files bundled in the assets
    public static byte[] generateKey() {
        String[] symbols = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            // Casting to int truncates toward zero before Math.abs, and abs % 35 always indexes
            // inside the 35-entry symbols array; an even abs takes the entry as it is, an odd one
            // its upper-case form.
            int abs = Math.abs((int) ((24.0d * Math.cos(i)) + Math.log(i + 1)));
            sb.append(abs % 2 == 0 ? symbols[abs % 35] : symbols[abs % 35].toUpperCase());
        }
        return sb.toString().getBytes();
    }

    /**
     * Maps an import status code to an alert: 0 no internet, 7 download cancelled, 3 no
     * dictionaries, 4 possibly the wrong file, 5 warnings; 0 and 4 use error_title, the others
     * error_warnings_title, and any other code shows nothing. Each dialog gets an
     * AlertClickListener with action 0, which finishes the activity when clicked.
     */
    public static void showErrorDialog(short code, Activity activity) {
        if (code != 0) {
            if (code != 7) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            return;
                        } else {
                            AppUtils.showAlertDialog(activity, activity.getString(R.string.error_warnings_title), activity.getString(R.string.error_warnings), false, new AlertClickListener(activity, 0), false);
                            return;
                        }
                    } else {
                        AppUtils.showAlertDialog(activity, activity.getString(R.string.error_title), activity.getString(R.string.error_import_maybe_wrong_file), true, new AlertClickListener(activity, 0), false);
                        return;
                    }
                } else {
                    AppUtils.showAlertDialog(activity, activity.getString(R.string.error_warnings_title), activity.getString(R.string.error_no_dictionaries), false, new AlertClickListener(activity, 0), false);
                    return;
                }
            } else {
                AppUtils.showAlertDialog(activity, activity.getString(R.string.error_warnings_title), activity.getString(R.string.error_download_canceled), true, new AlertClickListener(activity, 0), false);
                return;
            }
        }
        AppUtils.showAlertDialog(activity, activity.getString(R.string.error_title), activity.getString(R.string.error_import_no_internet), true, new AlertClickListener(activity, 0), false);
    }

    /**
     * Reads a whole stream into the database and returns 3 by default, 5 if an unversioned line's
     * insertWordInCategory returned 1, 7 when the token requests a stop, or 4 on any exception.
     * With a null wordDatabase it opens its own database and transaction, commits only after every
     * section is read, and ends and closes it before returning; with a supplied database the
     * caller owns the transaction and nothing is committed or ended here.
     */
    public static short importDictionary(Context context, InputStream inputStream, WordDatabase wordDatabase, int i, CancellationToken cancellationToken) {
        BufferedReader bufferedReader = null;
        WordDatabase db = wordDatabase;
        boolean ownsTransaction = false;
        short result = 3;
        try {
            // maxGroup comes from the preferences, falling back to maxGroupDefaultValue parsed as
            // an integer, and is the starting value of all six groups for words that don't carry
            // their own.
            int maxGroup = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.preferenceImportMaxGroup), Integer.valueOf(context.getString(R.string.maxGroupDefaultValue)));
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // An empty stream gives null here and the startsWith call then throws, so the import
            // returns 4 before any database is opened.
            String readLine = bufferedReader.readLine();
            boolean startsWith = readLine.startsWith("--version=");
            if (db == null) {
                db = new WordDatabase(context);
                db.openDatabase();
                db.getDatabase().beginTransaction();
                ownsTransaction = true;
            }
            // A stop request leaves this block with break importing, which skips
            // setTransactionSuccessful, so endTransaction rolls back everything an owned
            // transaction inserted.
            importing:
            {
                if (!startsWith) {
                    // Unversioned format: one tab-separated word per line
                    boolean matches = readLine.matches("");
                    // matches, decided from the first line only, fixes the layout for every line:
                    // false means traditional, simplified, note, hint, pinyin, english and
                    // optional numbers; true means traditional, simplified, pinyin and a
                    // slash-wrapped definition list. In the true layout nothing reassigns note,
                    // hint, the counters or the groups, so those words get null, 0 and maxGroup.
                    String note = null;
                    String hint = null;
                    int counter1 = 0;
                    int counter2 = 0;
                    int counter3 = 0;
                    int counter4 = 0;
                    int counter5 = 0;
                    int counter6 = 0;
                    int group1 = maxGroup;
                    int group2 = maxGroup;
                    int group3 = maxGroup;
                    int group4 = maxGroup;
                    int group5 = maxGroup;
                    int group6 = maxGroup;
                    String line = readLine;
                    while (true) {
                        // An extra tab keeps an empty first field from being skipped by the scanner
                        if (line.startsWith("\t")) {
                            line = "\t" + line;
                        }
                        // A missing field makes next throw NoSuchElementException, which ends the
                        // whole import with 4.
                        Scanner scanner = new Scanner(line);
                        scanner.useDelimiter("\t");
                        String traditional;
                        String simplified;
                        String pinyin;
                        String english;
                        if (!matches) {
                            traditional = scanner.next();
                            // InputStreamReader keeps a UTF-8 byte-order mark, so a file starting
                            // with one yields a lone U+FEFF first field, which is treated like an
                            // empty one.
                            if (traditional.equals("") || traditional.length() == 1 && traditional.charAt(0) == '\ufeff') {
                                traditional = null;
                            }
                            simplified = scanner.next();
                            if (simplified.equals("")) {
                                simplified = null;
                            }
                            note = scanner.next();
                            if (note.equals("") || note.equals("") || note.equals("")) {
                                note = null;
                            }
                            hint = scanner.next();
                            if (hint.equals("") || hint.equals("") || hint.equals("")) {
                                hint = null;
                            }
                            pinyin = scanner.next();
                            english = scanner.next();
                            // Numbers after english come as twelve integers, six counters then six
                            // groups; without them the values reset to 0 and maxGroup, so one
                            // line's numbers never carry over to the next.
                            if (scanner.hasNextInt()) {
                                counter1 = scanner.nextInt();
                                counter2 = scanner.nextInt();
                                counter3 = scanner.nextInt();
                                counter4 = scanner.nextInt();
                                counter5 = scanner.nextInt();
                                counter6 = scanner.nextInt();
                                group1 = scanner.nextInt();
                                group2 = scanner.nextInt();
                                group3 = scanner.nextInt();
                                group4 = scanner.nextInt();
                                group5 = scanner.nextInt();
                                group6 = scanner.nextInt();
                            } else {
                                group1 = maxGroup;
                                group2 = maxGroup;
                                group3 = maxGroup;
                                group4 = maxGroup;
                                group5 = maxGroup;
                                group6 = maxGroup;
                                counter1 = 0;
                                counter2 = 0;
                                counter3 = 0;
                                counter4 = 0;
                                counter5 = 0;
                                counter6 = 0;
                            }
                        } else {
                            traditional = scanner.next();
                            if (traditional.equals("")) {
                                traditional = null;
                            }
                            simplified = scanner.next();
                            if (simplified.equals("")) {
                                simplified = null;
                            }
                            pinyin = scanner.next();
                            String definitions = scanner.next();
                            // Strips the first and last characters and turns each inner slash into
                            // a separator, so "/to eat/meal/" becomes "to eat; meal"; a
                            // one-character field throws and yields 4.
                            english = definitions.substring(1, definitions.length() - 1).replaceAll("/", "; ");
                        }
                        // The parameter i is passed through unchanged and only this layout uses
                        // it. A return of 1 sets the result to 5, which later lines can't undo
                        // except by stopping.
                        short added = db.insertWordInCategory(traditional, simplified, note, hint, pinyin, english, counter1, counter2, counter3, counter4, counter5, counter6, true, group1, group2, group3, group4, group5, group6, i);
                        // Here and in every other loop, progress is reported once per inserted row
                        // and a stop request is checked right after each insert.
                        if (cancellationToken != null) {
                            cancellationToken.reportProgress();
                            if (cancellationToken.isStopRequested()) {
                                result = 7;
                                break importing;
                            }
                        }
                        if (added == 1) {
                            result = 5;
                        }
                        // The first line was already read to pick the format, so it is parsed as
                        // data on the first pass; the loop ends at end of stream.
                        line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                    }
                } else if (readLine.equals("--version=2")) {
                    // Maps each category index written in the file to the id insertCategory
                    // returned, cast to int, so link lines can name categories by file index.
                    // Lines hold an index and a name separated by a tab, and the section ends at a
                    // ========== line or at end of stream.
                    HashMap categoryIds = new HashMap();
                    while (true) {
                        String categoryLine = bufferedReader.readLine();
                        if (categoryLine == null || categoryLine.equals("==========")) {
                            break;
                        }
                        Scanner scanner = new Scanner(categoryLine);
                        scanner.useDelimiter("\t");
                        int categoryIndex = scanner.nextInt();
                        long categoryId = db.insertCategory(scanner.next());
                        if (cancellationToken != null) {
                            cancellationToken.reportProgress();
                            if (cancellationToken.isStopRequested()) {
                                result = 7;
                                break importing;
                            }
                        }
                        categoryIds.put(categoryIndex, (int) categoryId);
                    }
                    // Maps word indexes from the file to ids from insertWord. Each word line has
                    // index, traditional, simplified, note and hint, then two more fields passed
                    // in file order, and every group starts at maxGroup.
                    HashMap wordIds = new HashMap();
                    while (true) {
                        String wordLine = bufferedReader.readLine();
                        if (wordLine == null || wordLine.equals("==========")) {
                            break;
                        }
                        Scanner scanner = new Scanner(wordLine);
                        scanner.useDelimiter("\t");
                        int wordIndex = scanner.nextInt();
                        String traditional = scanner.next();
                        if (traditional.equals("")) {
                            traditional = null;
                        }
                        String simplified = scanner.next();
                        if (simplified.equals("")) {
                            simplified = null;
                        }
                        String note = scanner.next();
                        if (note.equals("")) {
                            note = null;
                        }
                        String hint = scanner.next();
                        int wordId = db.insertWord(traditional, simplified, note, hint.equals("") ? null : hint, scanner.next(), scanner.next(), maxGroup, maxGroup, maxGroup, maxGroup, maxGroup, maxGroup);
                        if (cancellationToken != null) {
                            cancellationToken.reportProgress();
                            if (cancellationToken.isStopRequested()) {
                                result = 7;
                                break importing;
                            }
                        }
                        wordIds.put(wordIndex, wordId);
                    }
                    // The remaining lines pair a word index with a category index; both are
                    // resolved through the maps built above, so those sections must come first and
                    // list every index used here.
                    while (true) {
                        String linkLine = bufferedReader.readLine();
                        if (linkLine == null) {
                            break;
                        }
                        Scanner scanner = new Scanner(linkLine);
                        scanner.useDelimiter("\t");
                        int wordIndex = scanner.nextInt();
                        int categoryIndex = scanner.nextInt();
                        db.linkWordToCategory((Integer) wordIds.get(wordIndex), (Integer) categoryIds.get(categoryIndex));
                        if (cancellationToken != null) {
                            cancellationToken.reportProgress();
                            if (cancellationToken.isStopRequested()) {
                                result = 7;
                                break importing;
                            }
                        }
                    }
                } else {
                    // Table dumps: "#table" line, header line, then rows until the next "#table" line
                    Pattern tableHeaderPattern = Pattern.compile("#.*");
                    HashMap tables = new HashMap();
                    // Only --version=3 uses comma headers and quoted fields; any other versioned
                    // first line, not just --version=4, is read as tab-separated version 4.
                    int version;
                    if (readLine.equals("--version=3")) {
                        version = 3;
                    } else {
                        version = 4;
                    }
                    // The line after the version header must be a #table line; its first character
                    // is dropped to get the table name, and a missing line throws and returns 4.
                    String line = bufferedReader.readLine();
                    readTables:
                    while (true) {
                        String tableName = line.substring(1);
                        // idMap records file id to database row id for this table and is kept in
                        // tables under the table name, so a later words_categories block can
                        // translate the ids of words and categories imported earlier in the same
                        // file.
                        HashMap idMap = new HashMap();
                        tables.put(tableName, idMap);
                        String headerLine = bufferedReader.readLine();
                        ArrayList columns = new ArrayList();
                        // Column names come from the header line; each data row must supply one
                        // field per name, in the same order.
                        StringTokenizer stringTokenizer = new StringTokenizer(headerLine, version == 3 ? "," : "\t");
                        while (stringTokenizer.hasMoreTokens()) {
                            columns.add(stringTokenizer.nextToken());
                        }
                        // InsertHelper prepares an insert for tableName and binds values by column
                        // index; it is closed when the table's block ends.
                        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db.getDatabase(), tableName);
                        while (true) {
                            line = bufferedReader.readLine();
                            // End of stream closes the helper and leaves both loops; a new #table
                            // line closes it and keeps line, so the outer loop starts the next
                            // table from it.
                            if (line == null) {
                                insertHelper.close();
                                break readTables;
                            }
                            if (tableHeaderPattern.matcher(line).matches()) {
                                insertHelper.close();
                                break;
                            }
                            Scanner scanner = null;
                            Matcher matcher = null;
                            if (version == 3) {
                                matcher = fieldPattern.matcher(line);
                            } else {
                                scanner = new Scanner(line);
                                scanner.useDelimiter("\t");
                            }
                            // prepareForInsert clears the previous row's bindings before this row
                            // is bound.
                            insertHelper.prepareForInsert();
                            HashMap values = new HashMap();
                            // oldId receives the value of the column picked out below instead of
                            // binding it, so the database assigns a fresh id and idMap links the
                            // two.
                            Long oldId = null;
                            for (int column = 0; column < columns.size(); column++) {
                                String columnName = (String) columns.get(column);
                                String value = version == 3 ? extractQuoted(matcher) : emptyToNull(scanner.next());
                                if (tableName.equals("words_categories")) {
                                    // Links refer to the ids of the file, translate them to the new ones
                                    Long fileId = Long.valueOf(value);
                                    // Columns other than word are looked up in the categories map;
                                    // for example, a word value of 12 that the words block stored
                                    // as row 57 is bound as "57". An empty field gives null and
                                    // Long.valueOf throws, ending the import with 4.
                                    value = String.valueOf((Long) ((Map) tables.get(columnName.equals("word") ? "words" : "categories")).get(fileId));
                                }
                                if (columnName.equals("")) {
                                    oldId = Long.valueOf(value);
                                } else {
                                    values.put(columnName, value);
                                }
                            }
                            // Every collected value is bound as a string or as null.
                            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                                insertHelper.bind(insertHelper.getColumnIndex((String) entry.getKey()), (String) entry.getValue());
                            }
                            // execute returns the new row id, or -1 when the insert fails, as with
                            // a constraint conflict.
                            long newId = insertHelper.execute();
                            // On -1 the existing row's id is looked up so that later link rows
                            // still translate; only words and categories are looked up, and for
                            // any other table no id is recorded.
                            if (newId == -1L) {
                                // Row already present, look up its existing id
                                if (tableName.equals("words")) {
                                    String chinese;
                                    String selection;
                                    // A word is matched on its traditional characters when it has
                                    // them, otherwise on its simplified ones, together with
                                    // english and pinyin; the first matching row's id is taken.
                                    String traditional = (String) values.get("traditional_chinese");
                                    if (traditional == null) {
                                        chinese = (String) values.get("simplified_chinese");
                                        selection = "simplified_chinese = ?";
                                    } else {
                                        chinese = traditional;
                                        selection = "traditional_chinese = ?";
                                    }
                                    Cursor query = db.getDatabase().query("words", new String[]{""}, selection + " AND english = ? AND pinyin = ?", new String[]{chinese, (String) values.get("english"), (String) values.get("pinyin")}, null, null, null);
                                    if (query.moveToFirst()) {
                                        idMap.put(oldId, query.getLong(query.getColumnIndexOrThrow("")));
                                    }
                                    query.close();
                                } else if (tableName.equals("categories")) {
                                    Cursor query = db.getDatabase().query("categories", new String[]{""}, "name = ?", new String[]{(String) values.get("name")}, null, null, null);
                                    if (query.moveToFirst()) {
                                        idMap.put(oldId, query.getLong(query.getColumnIndexOrThrow("")));
                                    }
                                    query.close();
                                }
                            } else {
                                idMap.put(oldId, newId);
                            }
                            if (cancellationToken != null) {
                                cancellationToken.reportProgress();
                                if (cancellationToken.isStopRequested()) {
                                    result = 7;
                                    break importing;
                                }
                            }
                        }
                    }
                }
                // Reached only when every section finished without a stop; it commits only a
                // transaction this call opened.
                if (ownsTransaction) {
                    db.getDatabase().setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            // Any failure closes the reader, rolls back and closes a database opened here, and
            // reports 4; a supplied database keeps its open transaction for the caller to end.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused) {
                }
            }
            if (db != null && ownsTransaction) {
                db.getDatabase().endTransaction();
                db.closeResources();
            }
            return 4;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused) {
                }
            }
            if (db != null && ownsTransaction) {
                db.getDatabase().endTransaction();
                db.closeResources();
            }
            throw th;
        }
        // On normal exit, including after a stop, the reader is closed and an owned transaction is
        // ended, which keeps the data only if it was marked successful above.
        try {
            bufferedReader.close();
        } catch (IOException unused) {
        }
        if (ownsTransaction) {
            db.getDatabase().endTransaction();
            db.closeResources();
        }
        return result;
    }

    public static short importFromAssets(Context context, DownloadFile downloadFile, WordDatabase wordDatabase, int i, CancellationToken cancellationToken) {
        ZipInputStream zipInputStream = null;
        byte[] data;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(context.getAssets().open("vocabulary.db")));
            // Skips entries until one is named downloadFile.fileName, leaving the stream at its
            // data; if none matches, getNextEntry returns null and the NullPointerException is
            // rethrown after the stream is closed.
            while (!zipInputStream.getNextEntry().getName().equals(downloadFile.fileName)) {
            }
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                // read returns -1 at the end of the current entry, so only that entry's bytes are
                // collected, up to 8192 at a time.
                while (true) {
                    int read = zipInputStream.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    } else {
                        data = byteArrayOutputStream.toByteArray();
                        break;
                    }
                }
            } finally {
                byteArrayOutputStream.close();
            }
        } catch (IOException unused) {
            // I/O failures while opening or reading the asset return 4 after the zip stream is
            // closed.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException unused2) {
                }
            }
            return 4;
        } catch (Throwable th) {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException unused) {
                    return 4;
                }
            }
            throw th;
        }
        try {
            zipInputStream.close();
        } catch (IOException unused) {
            return 4;
        }
        // Decryption uses mode 2, Cipher.DECRYPT_MODE; a bad key, bad padding or bad data throws
        // and is reported as 4, otherwise importDictionary's own code is returned.
        byte[] key = generateKey();
        try {
            return importDictionary(context, new ByteArrayInputStream(desEncrypt(2, data, key)), wordDatabase, i, cancellationToken);
        } catch (Exception unused) {
            return 4;
        }
    }

    /**
     * Advances to the next field match in the row and returns group 1, or group 3 when group 1
     * didn't take part. An empty or missing group gives null, and each doubled quote becomes one,
     * so He said ""hi"" turns into He said "hi". With no further match, group throws
     * IllegalStateException and the import returns 4.
     */
    public static String extractQuoted(Matcher matcher) {
        matcher.find();
        String group = matcher.group(matcher.group(1) == null ? 3 : 1);
        return (group == null || group.equals("")) ? null : doubleQuotePattern.matcher(group).replaceAll("\"");
    }

    /**
     * Writes the row the cursor is on before moving, so the cursor must start on a valid row; the
     * loop stops when moveToNext fails. Null cells become empty strings and every row ends with
     * CRLF, so the values 1, null and x are written as "1\t\tx"; emptyToNull turns the empty cells
     * back into null on import.
     */
    public static void writeRows(Cursor cursor, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        int columnCount = cursor.getColumnCount();
        while (true) {
            String[] values = new String[columnCount];
            for (int i = 0; i < columnCount; i++) {
                String string = cursor.getString(i);
                if (string == null) {
                    string = "";
                }
                values[i] = string;
            }
            byteArrayOutputStream.write((TextUtils.join("\t", values) + "\r\n").getBytes());
            if (!cursor.moveToNext()) {
                return;
            }
        }
    }
}
