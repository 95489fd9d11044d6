/*
 * Looks up rows in an SQLite full-text table named dictionary and turns each row into a
 * ChineseEntry. open must run before search, because search queries the database field that open
 * fills in, with the connection shared through the DatabaseHolder. search picks a mode from the
 * query's first character: translation text, Chinese characters, or romanization. Romanized input
 * is first split into syllables, and zhuyin is turned into numbered pinyin. Each mode builds a
 * MATCH selection plus a CASE ranking that puts closer matches first, and at most 100 rows are
 * read per pass. search also writes static display state into EntryView and may flip the
 * activity's search direction.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import app.dictionary.EntryView;
import app.dictionary.ZhuyinMap;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.DictionaryDescriptor;
import app.dictionary.model.PinyinSyllables;
import app.dictionary.model.ZhuyinTable;
import app.flashcards.UiUpdateTask;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchQuery
{
    /**
     * Owns the shared connection; open stores the opened database there so later opens reuse it.
     */
    public final DatabaseHolder holder;
    public int dictionaryIndex;
    public SQLiteDatabase database;
    /**
     * Becomes true only once open has finished without throwing.
     */
    public boolean opened = false;
    /**
     * A value of 1 changes how search builds its highlight regex: through
     * ChineseEntry.buildSearchPattern for pinyin, or the tone-mark form for zhuyin, instead of
     * quoting each syllable.
     */
    public final int pronunciationType;
    public static final Pattern QUOTE_PATTERN = Pattern.compile("\"");
    /**
     * Parallel arrays: each match of ESCAPE_PATTERNS[i] is replaced by ESCAPE_REPLACEMENTS[i].
     */
    public static final Pattern[] ESCAPE_PATTERNS;
    public static final String[] ESCAPE_REPLACEMENTS;
    public static final Pattern BACKSLASH_PATTERN = Pattern.compile("\\\\");
    public static final Pattern DOLLAR_PATTERN = Pattern.compile("\\$");

    static {
        // The twelve regex metacharacters other than backslash and dollar; each entry is itself a
        // pattern that matches one literal character.
        final String[] escapePatterns = { "\\[", "\\]", "\\^", "\\.", "\\|", "\\?", "\\*", "\\+", "\\(", "\\)", "\\{", "\\}" };

        ESCAPE_PATTERNS = new Pattern[escapePatterns.length];
        ESCAPE_REPLACEMENTS = new String[escapePatterns.length];
        for (int i = 0, n = escapePatterns.length; i < n; i++) {
            ESCAPE_PATTERNS[i] = Pattern.compile(escapePatterns[i]);
            // One more leading backslash gives a replacement that emits a backslash followed by
            // the character, so a matched ( becomes \( in the output.
            ESCAPE_REPLACEMENTS[i] = "\\" + escapePatterns[i];
        }
    }

    /**
     * Turns arbitrary text into a regex that matches it literally by putting a backslash before
     * every metacharacter. Backslashes are doubled first, because doing it later would also double
     * the backslashes the other steps insert. Example: a.b$ becomes a\.b\$.
     */
    public static String quoteRegex(String s) {
        String result = BACKSLASH_PATTERN.matcher(s).replaceAll("\\\\\\\\");

        result = DOLLAR_PATTERN.matcher(result).replaceAll("\\\\\\$");
        for (int i = 0; i < ESCAPE_PATTERNS.length; i++) {
            result = ESCAPE_PATTERNS[i].matcher(result).replaceAll(ESCAPE_REPLACEMENTS[i]);
        }
        return result;
    }

    /**
     * Reads the external-storage preference, defaulting to false, and creates a fresh holder for
     * the same dictionary index; no database is opened until open is called.
     */
    public SearchQuery(Context context, int dictionaryIndex, int pronunciationType) {
        this.dictionaryIndex = dictionaryIndex;
        this.pronunciationType = pronunciationType;

        boolean useExternalStorage = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preferenceUseExternalStorage), false);
        this.holder = new DatabaseHolder(dictionaryIndex, context, useExternalStorage);
    }

    /**
     * Builds an entry from the cursor's current row, looking columns up by name, so the order of
     * the projection does not matter.
     */
    public final ChineseEntry readEntry(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String parsedTraditional = cursor.getString(cursor.getColumnIndex("traditional_chinese"));
        String parsedSimplified = cursor.getString(cursor.getColumnIndex("simplified_chinese"));
        String parsedPinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        String parsedEnglish = cursor.getString(cursor.getColumnIndex("english"));

        // search's read loop has no moveToNext of its own; it relies on this step to reach the end
        // of the cursor.
        cursor.moveToNext();
        // Only the id, both scripts, pinyin and English come from the row; every other constructor
        // argument is null.
        return new ChineseEntry(id, parsedTraditional, parsedSimplified, null, null, parsedPinyin, parsedEnglish, pronunciationType,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null);
    }

    /**
     * Reuses this query's open database first, then the holder's, and opens a file only when
     * neither is open. The file name comes from the descriptor at the holder's index. It is placed
     * in the external dictionary dir when the holder asks for external storage, otherwise in the
     * app's files dir. If openDatabase throws, opened is not set.
     */
    public final void open() {
        if (this.database == null || !this.database.isOpen()) {
            if (this.holder.database == null || !this.holder.database.isOpen()) {
                String dictionaryName = ((DictionaryDescriptor) SearchActivity.dictionaries.get(this.holder.dictionaryIndex)).plainDbName();
                File somePath;

                if (this.holder.useExternalStorage)
                    somePath = new File(AppUtils.getExternalDictionaryDir(this.holder.context), dictionaryName);
                else
                    somePath = null;
                if (somePath == null)
                    somePath = new File(this.holder.context.getFilesDir(), dictionaryName);
                this.holder.database = SQLiteDatabase.openDatabase(somePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
            this.database = this.holder.database;
        }
        this.opened = true;
    }

    /**
     * Collects up to 100 entries per pass, in the ranking order built below. switchDictionary
     * allows one retry in the opposite direction when the first pass finds nothing. context
     * supplies that direction through toChinese and receives it back at the end.
     */
    public final ArrayList search(String query, SearchActivity context, boolean switchDictionary) {
        ArrayList results = new ArrayList();

        Boolean chinese = null;
        Boolean zhuyin = null;

        // Only the first character classifies the query; for an empty query both flags stay null.
        if (! query.equals("")) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(query.charAt(0));
            zhuyin = unicodeBlock == Character.UnicodeBlock.BOPOMOFO;
            if (this.pronunciationType == 1)
                chinese = !zhuyin && unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
            else
                chinese = unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
        }

        EntryView.showSimplified = chinese;

        int count = 0;
        // True means the query is matched against the translation column rather than against
        // pinyin or characters.
        boolean changeSearch = context.toChinese;
        boolean changeQuery = false;

        // A Chinese query never searches the translations first
        if (Boolean.TRUE.equals(chinese) && changeSearch) {
            // changeQuery makes the end of the method report the forced direction to the activity,
            // even when no second pass runs.
            changeQuery = true;
            changeSearch = false;
        }

        boolean currentSearch;

        while (true) {
            // Remembers the direction this pass used, because changeSearch is flipped after the
            // query runs.
            currentSearch = changeSearch;

            String selection;
            String[] selectionArgs;
            // Base tiebreak, shortest pinyin first; every non-empty mode below prepends its own
            // ranking to it.
            String sort = "LENGTH(" + "pinyin" + ") ASC";

            if (changeSearch) {
                sort += ", " + "pinyin" + " ASC";
                // An empty query gets no WHERE clause, so the first 100 rows in sort order come
                // back.
                if (query.equals("")) {
                    selection = null;
                    selectionArgs = null;
                }
                else {
                    DictionaryDescriptor descriptor = (DictionaryDescriptor) SearchActivity.dictionaries.get(dictionaryIndex);
                    String queryString = query;
                    // Bundled dictionaries are searched in normalized_translation, with accent
                    // replacements applied to the query; other dictionaries use the english
                    // column.
                    if (descriptor.bundled)
                        queryString = DictionaryDescriptor.applyReplacements(queryString, DictionaryDescriptor.accentReplacements);

                    // Double quotes become single quotes for the LIKE literals; sqlEscapeString
                    // then doubles single quotes and wraps each literal.
                    String escapedQuery = QUOTE_PATTERN.matcher(queryString).replaceAll("'");

                    String english;
                    if (!descriptor.bundled)
                        english = "english";
                    else
                        english = "normalized_translation";

                    // Translations are slash-separated glosses. Rank 1 is a gloss equal to the
                    // query, 2 a gloss starting with it as a word, 3 the query as a whole word
                    // elsewhere, 4 a gloss starting with it as a prefix, 5 any word starting with
                    // it. For cat: /cat/ ranks 1, /cat food/ 2, /a cat/ 3, /catalog/ 4, /big
                    // catalog/ 5.
                    sort = "CASE WHEN " + english + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + escapedQuery + "/%") +
                            " THEN 1 " +
                            "WHEN " + english + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + escapedQuery + " %") +
                            " THEN 2 " +
                            "WHEN " + english + " LIKE " + DatabaseUtils.sqlEscapeString("% " + escapedQuery + "/%") + " " +
                            "OR " + english + " LIKE " + DatabaseUtils.sqlEscapeString("% " + escapedQuery + " %") +
                            " THEN 3 " +
                            "WHEN " + english + " LIKE " + DatabaseUtils.sqlEscapeString("%/" + escapedQuery + "%") +
                            " THEN 4 " +
                            "WHEN " + english + " LIKE " + DatabaseUtils.sqlEscapeString("% " + escapedQuery + "%") +
                            " THEN 5 ELSE 6 END, " +
                            sort;
                    // The MATCH argument is a quoted phrase ending in *, a full-text prefix query,
                    // so cat also finds tokens such as catalog.
                    selectionArgs = new String[] {"\"" + queryString + "*\""};
                    selection = english + " MATCH ?";
                }
            }
            else if (query.equals("")) {
                selection = null;
                selectionArgs = null;
            }
            else if (chinese) {
                String queryString = QUOTE_PATTERN.matcher(query).replaceAll("'");
                // Rank 1 is an exact match in either script, 2 an entry starting with the query,
                // and 3 anything else; the length tiebreak follows.
                sort = "CASE WHEN " + "traditional_chinese" + " LIKE " + DatabaseUtils.sqlEscapeString(queryString) + " " +
                        "OR " + "simplified_chinese" + " LIKE " + DatabaseUtils.sqlEscapeString(queryString) + " " +
                        "THEN 1 " +
                        "WHEN " + "traditional_chinese" + " LIKE " + DatabaseUtils.sqlEscapeString(queryString + "%") + " " +
                        "OR " + "simplified_chinese" + " LIKE " + DatabaseUtils.sqlEscapeString(queryString + "%") + " " +
                        "THEN 2 " +
                        "ELSE 3 END, " +
                        sort;
                selectionArgs = new String[] {"\"" + query + "*\""};
                // Putting the table name on the left of MATCH searches every full-text column
                // rather than one.
                selection = "dictionary" + " MATCH ?";
            }
            else {
                // Romanized input is pinyin unless the first character was bopomofo.
                final boolean pinyinInput = ! zhuyin;
                String parsedQuery;
                List allowedPinyin;
                Pattern tonePattern;
                final String[] vowels = ChineseEntry.VOWELS;

                // Input over 100 characters skips segmentation and is used unchanged, not even
                // lowercased.
                if (query.length() > 100)
                    parsedQuery = query;
                else {
                    if (pinyinInput) {
                        allowedPinyin = PinyinSyllables.syllables;
                        tonePattern = PinyinSyllables.tonePattern;
                    }
                    else {
                        allowedPinyin = ZhuyinTable.syllables;
                        tonePattern = ZhuyinTable.LEADING_TONE_MARK_PATTERN;
                    }

                    // Split the query into syllables, keeping every possible segmentation
                    String str = query.toLowerCase();
                    // agenda holds partial segmentations still to extend; purgeList holds those to
                    // drop after a round; solutions holds those covering the whole input, in
                    // discovery order; deferredEntries holds branch copies to add after a round.
                    List agenda = new ArrayList();
                    Set purgeList = new HashSet();
                    Set solutions = new LinkedHashSet();
                    Set deferredEntries = new HashSet();

                    // Seeds one path for each syllable the input starts with. A syllable longer
                    // than the whole input that begins with it is cut to the input's length and
                    // counts at once as a solution, so half-typed input still matches.
                    for (String s : (List<String>) allowedPinyin) {
                        if (str.startsWith(s.length() > str.length() ? s.substring(0, str.length()) : s)) {
                            List path = new ArrayList();
                            boolean truncated = s.length() > str.length();

                            if (truncated)
                                s = s.substring(0, str.length());

                            path.add(s);
                            if (truncated)
                                solutions.add(path);
                            else
                                agenda.add(path);
                        }
                    }

                    // Maps an input offset to the syllables already found to start there, so later
                    // paths reaching the same offset reuse them instead of rescanning the syllable
                    // list.
                    HashMap paths = new HashMap();
                    // Each round extends every agenda path by one syllable. Paths leave once they
                    // cover the input or cannot continue, so the loop ends when agenda is empty.
                    while (agenda.size() > 0) {
                        for (List path : (ArrayList<List>) agenda) {
                            int parts = 0;

                            // parts counts the input characters consumed so far, including tones
                            // and separators appended to syllables.
                            for (String part : (List<String>) path)
                                parts += part.length();
                            // A path that already covers the input is a solution and leaves the
                            // agenda.
                            if (parts == str.length()) {
                                solutions.add(path);
                                purgeList.add(path);
                            }
                            else {
                                String substring = str.substring(parts);
                                String tone = null;
                                Matcher tm = tonePattern.matcher(substring);

                                // A tone found by tonePattern is attached to the previous
                                // syllable, and exactly one character is dropped from the rest of
                                // the input for it.
                                if (tm.find()) {
                                    tone = tm.group(1);
                                    substring = substring.substring(1);
                                }

                                Matcher sepOp = ChineseEntry.LEADING_SEPARATOR_PATTERN.matcher(substring);

                                // Leading separators are likewise attached to the previous
                                // syllable, after any tone.
                                if (sepOp.find()) {
                                    tone = (tone == null ? sepOp.group(1) :
                                            tone + sepOp.group(1));
                                    substring = substring.substring(sepOp.group(1).length());
                                }

                                if (tone != null)
                                    path.add((String) path.remove(path.size() - 1) + tone);

                                // Syllables already known to follow this offset are reused
                                Set c = (Set) paths.get(parts);

                                if (c != null) {
                                    boolean skipped = false;

                                    // The first syllable extends this path itself. Each further
                                    // syllable goes on a copy whose last syllable, the one just
                                    // added, is removed first; the copies wait in deferredEntries.
                                    for (String entry : (Set<String>) c) {
                                        if (! skipped)
                                            skipped = true;
                                        else {
                                            List newPath = new ArrayList(path);

                                            deferredEntries.add(newPath);
                                            newPath.remove(newPath.size() - 1);
                                            path = newPath;
                                        }

                                        path.add(entry);
                                    }
                                }
                                else {
                                    boolean found = true;

                                    // If tones or separators used up the rest, found stays true
                                    // and the path is recognised as complete next round.
                                    if (substring.length() > 0) {
                                        found = false;

                                        boolean ok = false;

                                        for (String s : (List<String>) allowedPinyin) {
                                            // A syllable fits when the rest starts with it, or
                                            // when the rest is a prefix of it; in that case only
                                            // that prefix is added.
                                            if (substring.startsWith(s.length() > substring.length() ? s.substring(0, substring.length()) : s)) {
                                                if (! ok)
                                                    ok = true;
                                                else {
                                                    List newPath = new ArrayList(path);

                                                    deferredEntries.add(newPath);
                                                    newPath.remove(newPath.size() - 1);
                                                    path = newPath;
                                                }

                                                path.add(s.length() > substring.length() ? s.substring(0, substring.length()) : s);

                                                Set branches = (Set) paths.get(parts);
                                                if (branches != null)
                                                    branches.add(s.length() > substring.length() ? s.substring(0, substring.length()) : s);
                                                else {
                                                    Set newBranches = new HashSet();

                                                    newBranches.add(s.length() > substring.length() ? s.substring(0, substring.length()) : s);
                                                    paths.put(parts, newBranches);
                                                }

                                                // Reaching the end of the input, whether with a full
                                                // or a cut syllable, makes the path a solution.
                                                if (s.length() >= substring.length()) {
                                                    solutions.add(path);
                                                    purgeList.add(path);
                                                }
                                                found = true;
                                            }
                                        }
                                    }

                                    // No syllable fits the rest, so the path is a dead end and is
                                    // dropped.
                                    if (! found)
                                        purgeList.add(path);
                                }
                            }
                        }

                        // Adding and removing only after the for-each keeps agenda unchanged while
                        // it is iterated, which its ArrayList iterator requires.
                        for (List path : (Set<List>) deferredEntries)
                            agenda.add(path);

                        for (List path : (Set<List>) purgeList)
                            agenda.remove(path);

                        deferredEntries.clear();
                        purgeList.clear();
                    }

                    if (solutions.size() > 0) {
                        // The segmentation with the fewest syllables wins
                        int n = solutions.size();
                        // Example, assuming only xi, xian and an were allowed and no tone matched:
                        // xian seeds [xi] and [xian]. [xi] grows to [xi, an] and [xian] is
                        // complete, so the one-syllable [xian] is chosen.
                        int shortest = 0;
                        List bestPinyin = null;
                        Iterator i = solutions.iterator();

                        for (int j = 0; j < n; j++) {
                            List candidate = (List) i.next();
                            int size = candidate.size();

                            // Strict > keeps the earliest solution among those of equal size.
                            if (shortest == 0 && bestPinyin == null || shortest > size) {
                                shortest = size;
                                bestPinyin = candidate;
                            }
                        }

                        // Syllables are joined by single spaces after any whitespace inside each
                        // one is removed.
                        StringBuilder sb = new StringBuilder();
                        boolean first = true;

                        for (String s : (List<String>) bestPinyin) {
                            if (! first)
                                sb.append(" ");
                            else
                                first = false;
                            sb.append(ChineseEntry.WHITESPACE_PATTERN.matcher(s).replaceAll(""));
                        }
                        parsedQuery = sb.toString();
                    }
                    else
                        parsedQuery = str;
                }

                String orPart;

                if (pinyinInput)
                    orPart = parsedQuery;
                else {
                    // Convert zhuyin syllables to numbered pinyin
                    Scanner zhuyinScanner = new Scanner(parsedQuery);
                    // Each space-separated syllable is split into trailing separators, a final
                    // tone mark and the bopomofo body. The body is replaced by its pinyin when
                    // ZhuyinMap has it and is kept as it is otherwise.
                    zhuyinScanner.useDelimiter(" ");
                    StringBuilder converted = new StringBuilder();

                    while (zhuyinScanner.hasNext()) {
                        String syllable = zhuyinScanner.next();
                        Matcher suffixMatcher = ZhuyinTable.TRAILING_SEPARATOR_PATTERN.matcher(syllable);
                        String suffix;

                        if (suffixMatcher.find()) {
                            suffix = suffixMatcher.group(1);
                            int length = suffixMatcher.group(1).length();
                            // The suffix is cut off only if at least one character would remain.
                            if (syllable.length() - length >= 1)
                                syllable = syllable.substring(0, syllable.length() - length);
                        }
                        else
                            suffix = null;

                        String toneMark;

                        if (ZhuyinTable.TRAILING_TONE_MARK_PATTERN.matcher(syllable).matches()) {
                            toneMark = syllable.substring(syllable.length() - 1);
                            syllable = syllable.substring(0, syllable.length() - 1);
                        }
                        else
                            toneMark = null;

                        String pinyin = (String) ZhuyinMap.pinyinByBopomofo.get(syllable);
                        if (pinyin != null)
                            syllable = pinyin;
                        converted.append(syllable);

                        if (toneMark != null) {
                            for (int i = 0; i < ChineseEntry.TONE_SYMBOLS.length; i++) {
                                if (ChineseEntry.TONE_SYMBOLS[i].equals(toneMark)) {
                                    // A mark at index i of TONE_SYMBOLS becomes the digit i + 2, so
                                    // the first listed mark gives 2.
                                    converted.append(i + 2);
                                    break;
                                }
                            }
                        }

                        // Separators go back after the tone digit, then a space; trim drops the
                        // last one.
                        if (suffix != null)
                            converted.append(suffix);
                        converted.append(" ");
                    }
                    orPart = converted.toString().trim();
                }

                // part1 becomes the LIKE text for ranking, part2 the quoted MATCH phrase, and
                // part3 the regex for highlighting.
                StringBuilder part1 = new StringBuilder();
                StringBuilder part2 = new StringBuilder();
                StringBuilder part3 = new StringBuilder();
                part2.append('"');

                Scanner scanner = new Scanner(orPart);
                try {
                    scanner.useDelimiter(" ");
                    if (this.pronunciationType == 1) {
                        boolean first = true;

                        while (scanner.hasNext()) {
                            if (! first) {
                                part1.append(" ");
                                part2.append(" ");
                            }
                            else
                                first = false;

                            String next = scanner.next();
                            part1.append(next);
                            part2.append(next);
                            // A syllable without a tone digit gets _ in the LIKE text, a
                            // one-character wildcard for the tone, and * in the phrase, making it
                            // a prefix match.
                            if (!ChineseEntry.TONE_DIGIT_PATTERN.matcher(next).find()) {
                                part1.append("_");
                                part2.append("*");
                            }
                        }

                        if (pinyinInput)
                            part3.append(ChineseEntry.buildSearchPattern(orPart, ChineseEntry.parseTones(parsedQuery), true));
                        else {
                            // Zhuyin highlighting uses parsedQuery directly: each whitespace run
                            // may match whitespace or one of the four listed marks. One more such
                            // optional character is added at the end unless the pattern matches
                            // TRAILING_TONE_MARK_PATTERN.
                            String stringQuery = ChineseEntry.WHITESPACE_PATTERN.matcher(parsedQuery).replaceAll("[\\\\s\u02ca\u02c7\u02cb\u02d9]?");
                            if (! ZhuyinTable.TRAILING_TONE_MARK_PATTERN.matcher(stringQuery).matches())
                                stringQuery += "[\\s\u02ca\u02c7\u02cb\u02d9]?";
                            part3.append(stringQuery);
                        }
                    } else {
                        boolean first = true;

                        while (scanner.hasNext()) {
                            if (! first) {
                                part1.append(" ");
                                part2.append(" ");
                                part3.append(" ");
                            }
                            else
                                first = false;

                            String next = scanner.next();

                            part1.append(next);
                            part2.append(next);
                            // Each syllable is quoted literally, and a toneless one is followed by
                            // . to allow any single tone character. Example, where
                            // TONE_DIGIT_PATTERN finds a digit only in hao3: ni hao3 gives part1
                            // ni_ hao3, part2 "ni* hao3" and part3 ni. hao3.
                            part3.append(quoteRegex(next));
                            if (!ChineseEntry.TONE_DIGIT_PATTERN.matcher(next).find()) {
                                part1.append("_");
                                part2.append("*");
                                part3.append(".");
                            }
                        }
                    }
                } finally {
                    scanner.close();
                }

                part2.append("\"");
                selectionArgs = new String[] {part2.toString()};

                // Stored in EntryView for case-insensitive highlighting, replacing any pattern
                // from an earlier pass.
                EntryView.romanPattern = Pattern.compile(part3.toString(), Pattern.CASE_INSENSITIVE);

                // Uses the same quote replacement as the other modes before the LIKE literals are
                // escaped.
                String selectionTitle = QUOTE_PATTERN.matcher(part1.toString()).replaceAll("'");

                // Pinyin rank 1 is an exact match, 2 the query as leading words, 3 the query as
                // whole words in the middle or at the end, 4 a prefix, and 5 a word prefix. With
                // part1 ni_, ni3 ranks 1 and ni3 hao3 ranks 2.
                sort = "CASE WHEN " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString(selectionTitle) + " " +
                        "THEN 1 " +
                        "WHEN " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString(selectionTitle + " %") + " " +
                        "THEN 2 " +
                        "WHEN " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString("% " + selectionTitle + " %") + " " +
                        "OR " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString("% " + selectionTitle) + " " +
                        "THEN 3 " +
                        "WHEN " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString(selectionTitle + "%") + " " +
                        "THEN 4 " +
                        "WHEN " + "pinyin" + " LIKE " + DatabaseUtils.sqlEscapeString("% " + selectionTitle + "%") + " " +
                        "THEN 5 ELSE 6 END, " +
                        sort;
                selection = "pinyin" + " MATCH ?";
            }

            Cursor cursor = null;

            try {
                // database must already have been set by open.
                cursor = database.query("dictionary", DatabaseHolder.COLUMN_NAMES, selection, selectionArgs, null, null, sort, "100");
                // On an empty cursor isAfterLast is already true, so no entries are read.
                cursor.moveToFirst();
                while (! cursor.isAfterLast())
                    results.add(readEntry(cursor));
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            count++;
            // The next pass, if there is one, uses the opposite direction to this one.
            changeSearch = ! currentSearch;

            // Without results the other search direction is tried once
            if (! switchDictionary || results.size() > 0 || ! (count < 2))
                break;
        }

        // Reports the direction of the final pass when it was forced for a Chinese query, or when
        // only the retry found entries, since && binds tighter than ||. The display update is
        // posted to the UI thread.
        if (changeQuery || results.size() > 0 && count == 2) {
            context.toChinese = currentSearch;
            EntryView.highlightEnabled = currentSearch;
            context.runOnUiThread(new UiUpdateTask(context, currentSearch));
        }
        return results;
    }
}
