/*
 * Holds one dictionary entry (its characters, tone-digit reading, definition and numeric study and
 * stroke fields) and turns the reading into display text. getPinyin builds the reading once and
 * caches it. It parses the tone digits through getTones and parseTones, then, depending on
 * toneMode, either puts tone marks on vowels with numericToMarked or emits syllables followed by
 * tone symbols with buildSearchPattern. updateChineseSplit reads shared preferences and rewrites
 * the traditionalDiff/simplifiedDiff pair, which the constructor seeds crosswise. Equality and
 * hashing use entryId alone.
 */
package app.dictionary.model;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.dictionary.ZhuyinMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChineseEntry implements Serializable {
	/**
	 * The order sets which vowel gets the mark: numericToMarked marks the first entry of this
	 * array found in a syllable, so "ou" is marked on "o" and "ao" on "a"; matching is
	 * case-sensitive.
	 */
	public final static String[] VOWELS = { "a", "o", "e", "i", "u", "\u00FC", "A", "O", "E" };
	/**
	 * Index i matches VOWELS[i], filled by the static block below, so both arrays must keep the
	 * same length and order.
	 */
	public final static Pattern[] VOWEL_PATTERNS = new Pattern[VOWELS.length];
	static {
		for (int i = 0; i < VOWELS.length; i++)
			VOWEL_PATTERNS[i] = Pattern.compile(VOWELS[i]);
	}
	/**
	 * Row i holds the marked forms of VOWELS[i], picked by column tone-1 for tones 1 to 4;
	 * numericToMarked also reads row 4 directly for "iu", so rows must stay aligned with VOWELS.
	 */
	public final static String[][] TONE_MARK_TABLE = new String[][] {
		{ "\u0101", "\u00E1", "\u01CE", "\u00E0" },
		{ "\u014D", "\u00F3", "\u01D2", "\u00F2" },
		{ "\u0113", "\u00E9", "\u011B", "\u00E8" },
		{ "\u012B", "\u00ED", "\u01D0", "\u00EC" },
		{ "\u016B", "\u00FA", "\u01D4", "\u00F9" },
		{ "\u01D6", "\u01D8", "\u01DA", "\u01DC" },
		{ "\u0100", "\u00C1", "\u01CD", "\u00C0" },
		{ "\u014C", "\u00D3", "\u01D1", "\u00D2" },
		{ "\u0112", "\u00C9", "\u011A", "\u00C8" }
	};
	public final static Pattern TONE_DIGIT_PATTERN = Pattern.compile("[1-5]");
	/**
	 * The alternation tries a digit with trailing whitespace first, so "ni3 hao3" splits at "3 "
	 * as one delimiter, giving one token per syllable and one tone per delimiter.
	 */
	public final static Pattern TONE_SPLIT_PATTERN = Pattern.compile("[1-5]\\s|[1-5]|\\s");
	public final static String[] TONE_SYMBOLS = { "\u02CA", "\u02C7", "\u02CB", "\u02D9" };
	static {
		Pattern.compile("^([1-5]).*");
	}
	public final static Pattern LEADING_SEPARATOR_PATTERN = Pattern.compile("^([\\s\\.,]+).*");
	public final static Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");
	public final static Pattern V_PATTERN = Pattern.compile("v");
	public final static Pattern U_COLON_PATTERN = Pattern.compile("u:");
	public final static Pattern IU_PATTERN = Pattern.compile("iu");
	/**
	 * Matches a definition that starts and ends with a slash.
	 */
	public final static Pattern SLASH_WRAPPED_PATTERN = Pattern.compile("^/.*/$");
	public final static Pattern SLASH_PATTERN = Pattern.compile("/");

	public final Integer entryId;
	public String traditional;
	public String simplified;
	public String measureWordTraditional;
	public String measureWordSimplified;
	public String toneDigits;
	public String definition;
	public final Integer radicalStrokes;
	public final Integer totalStrokes;
	public final Integer frequency;
	public final Integer grade;
	public final Integer hskLevel;
	public final Integer pageNumber;
	public final Boolean isCommon;
	public final Integer prReadingTraditional;
	public final Integer prReadingSimplified;
	public final Integer prWritingTraditional;
	public final Integer prWritingSimplified;
	public final Integer prMeasureWordsTraditional;
	public final Integer prMeasureWordsSimplified;
	public final Integer drawerReadingTraditional;
	public final Integer drawerReadingSimplified;
	public final Integer drawerWritingTraditional;
	public final Integer drawerWritingSimplified;
	public final Integer drawerMeasureWordsTraditional;
	public final Integer drawerMeasureWordsSimplified;

	/**
	 * Raw list holding an Integer per tone digit and null per bare whitespace, as produced by
	 * parseTones; built lazily by getTones.
	 */
	public ArrayList tones;
	/**
	 * Cache for getPinyin; it stays null when toneMode is neither 0 nor 1, so it is then
	 * recomputed on every call.
	 */
	public String pinyin;
	public final int toneMode;
	public String simplifiedDiff;
	public String traditionalDiff;
	public Integer sortKey;

	public ChineseEntry(int entryId, String traditional, String simplified, String measureWordTraditional, String measureWordSimplified, String toneDigits, String definition, int toneMode, Integer radicalStrokes, Integer totalStrokes, Integer frequency, Integer grade, Integer hskLevel, Integer pageNumber, Boolean isCommon, Integer prReadingTraditional, Integer prReadingSimplified, Integer prWritingTraditional, Integer prWritingSimplified, Integer prMeasureWordsTraditional, Integer prMeasureWordsSimplified, Integer drawerReadingTraditional, Integer drawerReadingSimplified, Integer drawerWritingTraditional, Integer drawerWritingSimplified, Integer drawerMeasureWordsTraditional, Integer drawerMeasureWordsSimplified) {
		this.entryId = entryId;
		this.traditional = traditional;
		this.simplified = simplified;
		this.measureWordTraditional = measureWordTraditional;
		this.measureWordSimplified = measureWordSimplified;
		this.toneDigits = toneDigits;
		this.definition = definition;
		this.toneMode = toneMode;
		this.radicalStrokes = radicalStrokes;
		this.totalStrokes = totalStrokes;
		this.frequency = frequency;
		this.grade = grade;
		this.hskLevel = hskLevel;
		this.pageNumber = pageNumber;
		this.isCommon = isCommon;
		this.prReadingTraditional = prReadingTraditional;
		this.prReadingSimplified = prReadingSimplified;
		this.prWritingTraditional = prWritingTraditional;
		this.prWritingSimplified = prWritingSimplified;
		this.prMeasureWordsTraditional = prMeasureWordsTraditional;
		this.prMeasureWordsSimplified = prMeasureWordsSimplified;
		this.drawerReadingTraditional = drawerReadingTraditional;
		this.drawerReadingSimplified = drawerReadingSimplified;
		this.drawerWritingTraditional = drawerWritingTraditional;
		this.drawerWritingSimplified = drawerWritingSimplified;
		this.drawerMeasureWordsTraditional = drawerMeasureWordsTraditional;
		this.drawerMeasureWordsSimplified = drawerMeasureWordsSimplified;

		// Seeded crosswise: simplifiedDiff starts as the traditional text and traditionalDiff as
		// the simplified text, until updateChineseSplit nulls or masks one of them.
		simplifiedDiff = traditional;
		traditionalDiff = simplified;
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof ChineseEntry) {
			// Compares unboxed ids, so two distinct objects with the same entryId are equal; any
			// other type falls back to identity.
			return ((ChineseEntry) object).entryId.intValue() == entryId.intValue();
		} else {
			return super.equals(object);
		}
	}

	@Override
	public final int hashCode() {
		// Uses only entryId, matching equals; for entryId 10 this gives 527 + 10 = 537.
		return 31 * 17 + entryId;
	}

	@Override
	public final String toString() {
		// Pipe-separated dump with isCommon as "1", "0" or "null"; the drawer fields are not
		// included.
		return	entryId + "|" +
				traditional + "|" +
				simplified + "|" +
				measureWordTraditional + "|" +
				measureWordSimplified + "|" +
				toneDigits + "|" +
				definition + "|" +
				radicalStrokes + "|" +
				totalStrokes + "|" +
				frequency + "|" +
				grade + "|" +
				hskLevel + "|" +
				pageNumber + "|" +
				(isCommon == null ? null : (isCommon ? "1" : "0")) + "|" +
				prReadingTraditional + "|" +
				prReadingSimplified + "|" +
				prWritingTraditional + "|" +
				prWritingSimplified + "|" +
				prMeasureWordsTraditional + "|" +
				prMeasureWordsSimplified;
	}

	/**
	 * Splits the reading at each tone digit and marks each chunk with the next non-null tone from
	 * the list. Trace "ni3 hao3" with [3,3]: chunk "ni" gets the third-tone form of "i"; chunk "
	 * hao" keeps its leading space and marks "a".
	 */
	public static String numericToMarked(String digits, List tones) {
		if (digits == null)
			return null;
		// Turns "v" and "u:" into the sixth VOWELS entry so that vowel can take a mark too.
		String thisString = V_PATTERN.matcher(digits).replaceAll("\u00FC");
		thisString = U_COLON_PATTERN.matcher(thisString).replaceAll("\u00FC");
		Scanner scanner = new Scanner(thisString);
		scanner.useDelimiter(TONE_DIGIT_PATTERN);
		StringBuilder output = new StringBuilder();
		int k = 0;
		while (scanner.hasNext()) {
			thisString = scanner.next();
			Integer tone = null;
			// Skips null entries (bare spaces) until a tone is found; k keeps advancing across
			// chunks, and running off the list leaves tone null.
			while (tone == null) {
				try {
					tone = (Integer) tones.get(k++);
				} catch (final IndexOutOfBoundsException e) {
					break;
				}
			}
			// Neutral tone 5 or no tone left: the chunk is appended unmarked.
			if (tone == null || tone == 5)
				output.append(thisString);
			else {
				// The digit belongs to the syllable after the token's last space.
				int last = thisString.lastIndexOf(' ') + 1;
				output.append(thisString, 0, last);
				thisString = thisString.substring(last);
				// In "iu" the mark goes on the u, since the VOWELS order would otherwise pick the
				// i first.
				if (!thisString.contains("iu")) {
					for (int i = 0; i < VOWEL_PATTERNS.length; i++) {
						final Matcher matcher = VOWEL_PATTERNS[i].matcher(thisString);
						if (matcher.find()) {
							thisString = matcher.replaceFirst(TONE_MARK_TABLE[i][tone - 1]);
							break;
						}
					}
				} else {
					thisString = IU_PATTERN.matcher(thisString).replaceFirst("i" + TONE_MARK_TABLE[4][tone - 1]);
				}
				output.append(thisString);
			}
		}
		return output.toString();
	}

	/**
	 * Splits the value at digits and whitespace, lowercases each syllable, replaces it with its
	 * ZhuyinMap.bopomofoByPinyin entry when one exists, then appends a tone marker. Unlike
	 * numericToMarked, tones are read by the same index k as the syllable, with no skipping of
	 * nulls; "ni3 hao3" gives tokens "ni" and "hao" aligned with [3,3].
	 */
	public static String buildSearchPattern(String value, List tones, boolean matchNoToneMark) {
		if (value == null)
			return null;
		String thisString = V_PATTERN.matcher(value).replaceAll("\u00FC");
		thisString = U_COLON_PATTERN.matcher(thisString).replaceAll("\u00FC");
		Scanner scanner = new Scanner(thisString);
		scanner.useDelimiter(TONE_SPLIT_PATTERN);
		StringBuilder output = new StringBuilder();
		int k = 0;
		while (scanner.hasNext()) {
			thisString = scanner.next().toLowerCase();
			String bpmfLabel = ZhuyinMap.bopomofoByPinyin.get(thisString);
			if (bpmfLabel != null)
				thisString = bpmfLabel;
			output.append(thisString);
			Integer tone = null;
			try {
				tone = (Integer) tones.get(k);
			} catch (final IndexOutOfBoundsException ignored) {}
			if (tone != null) {
				// Tone 1 appends a space; tones 2 to 5 map to TONE_SYMBOLS[0] to [3].
				output.append(tone == 1 ? " " : TONE_SYMBOLS[tone - 2]);
			} else if (matchNoToneMark) {
				// Appends a regex fragment that optionally matches a space or any tone symbol, so
				// an untoned syllable matches every tone.
				output.append("[\\s\u02CA\u02C7\u02CB\u02D9]?");
			}
			k++;
		}
		return output.toString();
	}

	/**
	 * Walks each TONE_SPLIT_PATTERN match left to right: a bare whitespace adds null, and a digit
	 * (trimmed of its trailing space) adds its Integer. "ni hao3" gives [null, 3].
	 */
	public static ArrayList parseTones(String tonesInText) {
		Scanner scanner = new Scanner(tonesInText);
		ArrayList tones = new ArrayList();
		while (true) {
			String tone = scanner.findInLine(TONE_SPLIT_PATTERN);
			if (tone == null) break;
			if (WHITESPACE_PATTERN.matcher(tone).matches()) {
				tones.add(null);
			} else {
				tones.add(Integer.parseInt(tone.trim()));
			}
		}
		return tones;
	}

	/**
	 * Maps a preference key to the matching field, returning 0 for an unknown key; a null field
	 * throws NullPointerException when unboxed.
	 */
	public final int getPrValue(String name) {
		if (name.equals("pr_reading_traditional_chinese"))
			return prReadingTraditional;
		else if (name.equals("pr_reading_simplified_chinese"))
			return prReadingSimplified;
		else if (name.equals("pr_writing_traditional_chinese"))
			return prWritingTraditional;
		else if (name.equals("pr_writing_simplified_chinese"))
			return prWritingSimplified;
		else if (name.equals("pr_measure_words_traditional_chinese"))
			return prMeasureWordsTraditional;
		else if (name.equals("pr_measure_words_simplified_chinese"))
			return prMeasureWordsSimplified;
		return 0;
	}

	/**
	 * Same lookup for the drawer fields, with 0 for an unknown key and the same unboxing rule.
	 */
	public final int getDrawerValue(String name) {
		if (name.equals("drawer_reading_traditional_chinese"))
			return drawerReadingTraditional;
		else if (name.equals("drawer_reading_simplified_chinese"))
			return drawerReadingSimplified;
		else if (name.equals("drawer_writing_traditional_chinese"))
			return drawerWritingTraditional;
		else if (name.equals("drawer_writing_simplified_chinese"))
			return drawerWritingSimplified;
		else if (name.equals("drawer_measure_words_traditional_chinese"))
			return drawerMeasureWordsTraditional;
		else if (name.equals("drawer_measure_words_simplified_chinese"))
			return drawerMeasureWordsSimplified;
		return 0;
	}

	/**
	 * Only the "trsm" and "smtr" settings change the diffs. When both forms are identical, the
	 * second-shown diff is nulled. Otherwise, if marking is on, a copy of the second form has each
	 * character that equals the first form at the same position replaced with '-'. For example,
	 * with "trsm", traditional "AB" and simplified "AC" give traditionalDiff "-C".
	 */
	public final void updateChineseSplit(FragmentActivity fragment) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment);
		String characters = preferences.getString("pref_key_dictionary_chinese_entries", fragment.getString(R.string.pref_default_chinese_entries));
		if (characters.equals("trsm") || characters.equals("smtr")) {
			if (traditional.equals(simplified)) {
				if (characters.equals("trsm"))
					traditionalDiff = null;
				else
					simplifiedDiff = null;
			} else {
				// The default is taken from a string resource and counts as true only when it
				// equals "1".
				if (preferences.getBoolean(fragment.getString(R.string.pref_key_mark_same_characters), fragment.getString(R.string.pref_default_mark_same_characters).equals("1"))) {
					if (characters.equals("trsm")) {
						StringBuilder builder1 = new StringBuilder(traditional);
						StringBuilder builder2 = new StringBuilder(simplified);
						for (int i = 0; i < builder1.length(); i++)
							if (builder1.charAt(i) == builder2.charAt(i))
								builder2.setCharAt(i, '-');
						traditionalDiff = builder2.toString();
					} else {
						StringBuilder builder1 = new StringBuilder(simplified);
						StringBuilder builder2 = new StringBuilder(traditional);
						for (int i = 0; i < builder1.length(); i++)
							if (builder1.charAt(i) == builder2.charAt(i))
								builder2.setCharAt(i, '-');
						simplifiedDiff = builder2.toString();
					}
				}
			}
		}
	}

	public final String getPinyin() {
		if (pinyin == null) {
			switch (toneMode) {
				case 0:
					// toneMode 0 gives tone-marked text; mode 1 gives syllables with tone symbols,
					// with no optional markers for untoned syllables.
					pinyin = numericToMarked(toneDigits, getTones());
					break;
				case 1:
					pinyin = buildSearchPattern(toneDigits, getTones(), false);
			}
		}
		return pinyin;
	}

	public final List getTones() {
		// Parsed once; later changes to toneDigits are not reflected until tones is reset.
		if (tones == null)
			tones = parseTones(toneDigits);
		return tones;
	}

	public final String getDisplayDefinition() {
		String normalDefinition = definition;
		// Strips one outer pair of slashes, then replaces each remaining slash with a separator,
		// so "/eat/food/" becomes "eat", the separator, then "food".
		if (SLASH_WRAPPED_PATTERN.matcher(normalDefinition).matches() && normalDefinition.length() >= 2)
			normalDefinition = normalDefinition.substring(1, normalDefinition.length() - 1);
		return SLASH_PATTERN.matcher(normalDefinition).replaceAll(" \u2022 ");
	}
}
