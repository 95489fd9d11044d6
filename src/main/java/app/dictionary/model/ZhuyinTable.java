/*
 * Builds, once when the class is initialized, a shared list of Zhuyin syllable strings, then sorts
 * it with a SyllableComparator. It also holds three compiled regular expressions for spotting a
 * tone mark at the start or end of text and a run of trailing whitespace, periods or commas. The
 * class has only static members, and being abstract it cannot be instantiated directly. Callers
 * read syllables and use the patterns; no methods tie them together. Each pattern opens with a
 * greedy .* or ends with $, so its group captures only one character: for ".*([\s\.,]+)$" on "ab,
 * " the greedy prefix takes "ab," and group 1 is just the final space. Because "." does not match
 * line terminators without DOTALL, text that spans lines matches these patterns only when the
 * relevant part sits on the last line.
 */
package app.dictionary.model;

import util.SqlUtils;

import sorting.SyllableComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * A set of Zhuyin characters. Contains all the syllables that can be used in
 * Mandarin words.
 *
 */
public abstract class ZhuyinTable {

	/**
	 * The syllable list, sorted with {@link SyllableComparator} once filled.
	 */
	public static final LinkedList<String> syllables = new LinkedList<>();

	static {
		// Each of these rows passes four strings to SqlUtils.addAll with syllables as the target.
		// The order they go in decides nothing, because the list is sorted once all rows have run.
		// The one exception is when the comparator ranks two entries as equal: Collections.sort is
		// stable, so those keep the order in which they were added here. Adding or removing a
		// syllable therefore means editing any row and leaving the sort call last.
		SqlUtils.addAll(syllables, "\u3113\u3128\u3124", "\u310a\u3125", "\u3115\u311a", "\u3115\u3120");
		SqlUtils.addAll(syllables, "\u3115\u3122", "\u310d\u311c", "\u310d\u311a", "\u310e\u3128\u3124");
		SqlUtils.addAll(syllables, "\u3112\u3127\u3124", "\u3110\u3127\u3124", "\u3115\u311c", "\u3111\u3127\u3125");
		SqlUtils.addAll(syllables, "\u3108\u3128", "\u3108\u311b", "\u3115", "\u3113");
		SqlUtils.addAll(syllables, "\u3113\u311c", "\u310f\u311c", "\u3113\u311a", "\u310f\u311a");
		SqlUtils.addAll(syllables, "\u3115\u3128\u3122", "\u310a\u3127\u3125", "\u3112\u3129\u3122", "\u3115\u3128\u311e");
		SqlUtils.addAll(syllables, "\u310d\u3128", "\u3108\u3123", "\u3105\u3127\u3123", "\u3108\u311f");
		SqlUtils.addAll(syllables, "\u3109\u3128", "\u310c\u3127\u3124", "\u310b\u311f", "\u3114\u3128\u3125");
		SqlUtils.addAll(syllables, "\u3117\u311f", "\u3109\u311c", "\u3107\u311e", "\u310f\u3128\u3122");
		SqlUtils.addAll(syllables, "\u3109\u3127", "\u310f\u3128\u311e", "\u3128\u3123", "\u3107\u3122");
		SqlUtils.addAll(syllables, "\u3107\u3120", "\u310c\u3129\u311d", "\u3119\u3124", "\u311c");
		SqlUtils.addAll(syllables, "\u310a\u3128\u3125", "\u3128\u311f", "\u311a", "\u3108\u311a");
		SqlUtils.addAll(syllables, "\u310c\u3128\u3122", "\u3115\u3128", "\u3115\u311e", "\u311f");
		SqlUtils.addAll(syllables, "\u3117\u3123", "\u3116\u3123", "\u3123", "\u3117\u3128\u3125");
		SqlUtils.addAll(syllables, "\u3126", "\u310f\u3128\u3125", "\u310f\u3122", "\u310f\u3120");
		SqlUtils.addAll(syllables, "\u3118\u311a", "\u310f\u311e", "\u3114\u3125", "\u3105\u3127\u3125");
		SqlUtils.addAll(syllables, "\u310e\u3128\u3125", "\u310f\u3128\u3124", "\u310c\u3128\u3125", "\u3105\u3128");
		SqlUtils.addAll(syllables, "\u3105\u311b", "\u310a\u3124", "\u310e\u3123", "\u3105\u3127");
		SqlUtils.addAll(syllables, "\u3105\u3124", "\u310c\u3125", "\u310d\u3123", "\u3124");
		SqlUtils.addAll(syllables, "\u3109\u311a", "\u3116\u3128\u3122", "\u3109\u311e", "\u3118\u3128");
		SqlUtils.addAll(syllables, "\u3108\u3122", "\u3113\u3121", "\u3109\u3120", "\u3109\u3122");
		SqlUtils.addAll(syllables, "\u3118", "\u310d\u311f", "\u3118\u311c", "\u310b\u3122");
		SqlUtils.addAll(syllables, "\u310b\u3120", "\u3116\u3120", "\u310b\u311e", "\u3116\u3128\u3125");
		SqlUtils.addAll(syllables, "\u310c\u311e", "\u310d\u3128\u3124", "\u310c\u3122", "\u3107\u3123");
		SqlUtils.addAll(syllables, "\u310c\u3120", "\u3107\u311f", "\u3112\u3127\u3121", "\u3105\u311a");
		SqlUtils.addAll(syllables, "\u3112\u3127\u3123", "\u3106\u311e", "\u3112\u3127\u311a", "\u3106\u3120");
		SqlUtils.addAll(syllables, "\u3106\u3122", "\u3112\u3127\u311d", "\u3109\u3127\u3125", "\u3117\u311e");
		SqlUtils.addAll(syllables, "\u311e", "\u310b\u3124", "\u3120", "\u3116\u3122");
		SqlUtils.addAll(syllables, "\u310b\u3128\u3122", "\u3117\u3122", "\u3122", "\u3127\u3122");
		SqlUtils.addAll(syllables, "\u3127\u3120", "\u3117\u3120", "\u3119\u3123", "\u3115\u3123");
		SqlUtils.addAll(syllables, "\u3115\u311f", "\u310b\u3128", "\u310b\u3127\u3125", "\u310f\u311f");
		SqlUtils.addAll(syllables, "\u3118\u3128\u3123", "\u3118\u3128\u311b", "\u3118\u3128\u311f", "\u310c\u3128\u311b");
		SqlUtils.addAll(syllables, "\u3114\u3123", "\u310c\u3128\u3123", "\u310e\u3125", "\u3116\u3124");
		SqlUtils.addAll(syllables, "\u3109\u3125", "\u310e\u3128\u311b", "\u310e\u3128\u3123", "\u310f\u3123");
		SqlUtils.addAll(syllables, "\u310d\u3125", "\u3105\u3122", "\u3109\u3128\u3125", "\u3119\u3121");
		// Entries here, as in every row, are one to three escaped characters long. Mixed lengths
		// are expected, and the final ordering is left entirely to the comparator, not to where a
		// string sits in this block.
		SqlUtils.addAll(syllables, "\u3121", "\u3105\u311e", "\u310f\u3125", "\u310d\u311e");
		SqlUtils.addAll(syllables, "\u3107\u3125", "\u310b\u3127\u3124", "\u3116\u3121", "\u3117\u3121");
		SqlUtils.addAll(syllables, "\u3106\u311a", "\u310b\u3125", "\u3106\u311b", "\u310d\u3120");
		SqlUtils.addAll(syllables, "\u310d\u3122", "\u3106\u3127", "\u3105\u3120", "\u310c\u3128");
		SqlUtils.addAll(syllables, "\u310e\u3121", "\u3110\u3127\u3120", "\u3110\u3127\u3122", "\u3107\u311a");
		SqlUtils.addAll(syllables, "\u3107\u311c", "\u3110\u3129\u3122", "\u3107\u3127", "\u3107\u311b");
		SqlUtils.addAll(syllables, "\u310e\u3128\u311f", "\u3112\u3129\u3125", "\u3107\u3128", "\u3111\u3127\u311d");
		SqlUtils.addAll(syllables, "\u3111\u3127\u311a", "\u310e\u3128\u311a", "\u3113\u3123", "\u3106\u3123");
		SqlUtils.addAll(syllables, "\u310b\u311a", "\u3111\u3127\u3123", "\u3111\u3127\u3121", "\u310b\u3127");
		SqlUtils.addAll(syllables, "\u3106\u311f", "\u3114\u3120", "\u3114\u3122", "\u3110\u3129");
		SqlUtils.addAll(syllables, "\u3110\u3127\u3121", "\u3110\u3127\u3123", "\u3111\u3127\u3120", "\u310e\u311c");
		SqlUtils.addAll(syllables, "\u3111\u3127\u3122", "\u3110\u3127\u311d", "\u310e\u311a", "\u3114\u3128\u311e");
		SqlUtils.addAll(syllables, "\u310b\u3128\u3125", "\u3110\u3127\u311a", "\u3114\u3128\u3122", "\u3114\u311e");
		SqlUtils.addAll(syllables, "\u3105\u311f", "\u3107\u3127\u3122", "\u310e\u3128", "\u3107\u3127\u3120");
		SqlUtils.addAll(syllables, "\u3105\u3123", "\u310c\u3127", "\u310a\u3128\u311f", "\u310c\u311c");
		SqlUtils.addAll(syllables, "\u310a\u3128\u3123", "\u310a\u3128\u311b", "\u310c\u311a", "\u3128\u3122");
		SqlUtils.addAll(syllables, "\u3113\u3128", "\u310f\u3128", "\u3108\u3125", "\u3127\u3123");
		SqlUtils.addAll(syllables, "\u3112\u3127\u3125", "\u3105\u3127\u311d", "\u3119\u3128\u3122", "\u3106\u3127\u311d");
		SqlUtils.addAll(syllables, "\u3106\u3127\u3123", "\u3110\u3127", "\u3128\u311e", "\u3112\u3127");
		SqlUtils.addAll(syllables, "\u3113\u3120", "\u3113\u3122", "\u3113\u3128\u3122", "\u3113\u3125");
		SqlUtils.addAll(syllables, "\u3113\u311e", "\u3109\u3121", "\u3106\u3121", "\u3111\u3129\u3125");
		SqlUtils.addAll(syllables, "\u3112\u3129", "\u3105\u3127\u3120", "\u3105\u3127\u3122", "\u3113\u3128\u311e");
		SqlUtils.addAll(syllables, "\u3110\u3129\u3125", "\u310a\u3128\u3122", "\u3127\u3124", "\u3128\u311b");
		SqlUtils.addAll(syllables, "\u3129\u3123", "\u3128", "\u3129\u311d", "\u3129\u3122");
		SqlUtils.addAll(syllables, "\u3107\u3121", "\u310c\u3121", "\u310f\u3121", "\u3128\u311a");
		SqlUtils.addAll(syllables, "\u3116\u3128\u311f", "\u3118\u3128\u3125", "\u3116\u3128\u311b", "\u3116\u3128\u3123");
		SqlUtils.addAll(syllables, "\u3111\u3129\u3122", "\u3110\u3129\u3123", "\u3113\u3128\u3125", "\u310a\u3128");
		SqlUtils.addAll(syllables, "\u310b\u3127\u3120", "\u310b\u3127\u3122", "\u310b\u3128\u311b", "\u310f\u3128\u311f");
		SqlUtils.addAll(syllables, "\u310f\u3128\u311a", "\u310a\u311c", "\u3105\u3125", "\u310a\u3127");
		SqlUtils.addAll(syllables, "\u310d\u3128\u3125", "\u310a\u311a", "\u3119\u3128", "\u3110\u3129\u311d");
		// A few rows, this one among them, mix single-character entries with longer ones. Any new
		// entry has to be a separate string argument, because each argument becomes one list
		// element; a string joining two syllables would be kept and sorted as one element.
		SqlUtils.addAll(syllables, "\u3117\u3128\u311f", "\u3119\u311c", "\u3119", "\u3117\u3128\u311b");
		SqlUtils.addAll(syllables, "\u3109\u3128\u3123", "\u3109\u3128\u311b", "\u3109\u3128\u311f", "\u310b\u3129");
		SqlUtils.addAll(syllables, "\u3119\u311a", "\u3117\u3128\u3123", "\u310e\u3128\u3122", "\u3116\u3128");
		SqlUtils.addAll(syllables, "\u310e\u3128\u311e", "\u310d\u3121", "\u3115\u3128\u311a", "\u3119\u3128\u3125");
		SqlUtils.addAll(syllables, "\u3118\u3122", "\u3118\u3120", "\u3119\u3128\u311f", "\u3116");
		SqlUtils.addAll(syllables, "\u3115\u3128\u311f", "\u310c\u3127\u3120", "\u310f\u3124", "\u3116\u311c");
		SqlUtils.addAll(syllables, "\u310c\u3127\u3122", "\u310c\u3124", "\u3115\u3128\u3123", "\u3119\u3128\u3123");
		SqlUtils.addAll(syllables, "\u3115\u3128\u311b", "\u3119\u3128\u311b", "\u3118\u3125", "\u310a\u3121");
		SqlUtils.addAll(syllables, "\u3111\u3129\u3123", "\u310d\u3128\u3122", "\u310d\u3128\u311e", "\u3106\u3125");
		SqlUtils.addAll(syllables, "\u3111\u3129", "\u3111\u3129\u311d", "\u3118\u311e", "\u3111\u3127");
		SqlUtils.addAll(syllables, "\u3127\u3121", "\u3106\u3124", "\u3106\u3128", "\u3111\u3127\u3124");
		SqlUtils.addAll(syllables, "\u3114\u3124", "\u3117\u3128\u3122", "\u3108\u3121", "\u310a\u311e");
		SqlUtils.addAll(syllables, "\u3109\u3124", "\u3118\u3124", "\u310a\u3127\u311d", "\u310b\u3129\u311d");
		SqlUtils.addAll(syllables, "\u3112\u3127\u3122", "\u3114\u3128\u311f", "\u3112\u3127\u3120", "\u3109\u3127\u3120");
		SqlUtils.addAll(syllables, "\u3109\u3127\u3122", "\u3119\u311e", "\u3114\u3128\u3123", "\u3114\u3128\u311b");
		SqlUtils.addAll(syllables, "\u310d\u3128\u311f", "\u3118\u3128\u3122", "\u3113\u3124", "\u310d\u3128\u311a");
		SqlUtils.addAll(syllables, "\u3128\u3125", "\u3106\u3127\u3125", "\u3113\u3128\u311a", "\u3107\u3124");
		SqlUtils.addAll(syllables, "\u310e\u3122", "\u310e\u3120", "\u310e\u311e", "\u3119\u3120");
		SqlUtils.addAll(syllables, "\u3119\u3122", "\u310b\u3128\u3121", "\u310a\u3120", "\u310a\u3122");
		SqlUtils.addAll(syllables, "\u310c\u3127\u3125", "\u3128\u3124", "\u3116\u3125", "\u3118\u3123");
		SqlUtils.addAll(syllables, "\u3109\u3128\u3122", "\u3129\u3125", "\u3113\u3128\u311b", "\u3109\u311f");
		SqlUtils.addAll(syllables, "\u3113\u3128\u3123", "\u3125", "\u3107\u3127\u3125", "\u3115\u3125");
		SqlUtils.addAll(syllables, "\u3113\u3128\u311f", "\u310f\u3128\u311b", "\u3107\u3127\u3123", "\u3115\u3124");
		SqlUtils.addAll(syllables, "\u310f\u3128\u3123", "\u3107\u3127\u3121", "\u310c\u311f", "\u310d\u3128\u3123");
		SqlUtils.addAll(syllables, "\u310d\u3128\u311b", "\u310e\u3124", "\u3107\u3127\u311d", "\u310d\u3124");
		SqlUtils.addAll(syllables, "\u3119\u3125", "\u3115\u3128\u3124", "\u310a\u3127\u3122", "\u310a\u3127\u3120");
		SqlUtils.addAll(syllables, "\u3117\u3125", "\u3115\u3121", "\u3114\u311a", "\u3106\u3127\u3120");
		SqlUtils.addAll(syllables, "\u3106\u3127\u3122", "\u3114\u3128", "\u3112\u3129\u311d", "\u3114\u3121");
		SqlUtils.addAll(syllables, "\u3114\u311c", "\u3108\u3124", "\u3114", "\u3112\u3129\u3123");
		SqlUtils.addAll(syllables, "\u3117\u3124", "\u3127\u3125", "\u3117", "\u3114\u3128\u3124");
		SqlUtils.addAll(syllables, "\u3117\u311c", "\u3109\u3127\u3121", "\u3117\u311a", "\u3117\u3128");
		SqlUtils.addAll(syllables, "\u3109\u3127\u311d", "\u3127\u311d", "\u310b\u3127\u311d", "\u310c\u3127\u3123");
		SqlUtils.addAll(syllables, "\u3127\u311a", "\u3110\u3127\u3125", "\u310c\u3127\u3121", "\u310c\u3127\u311a");
		SqlUtils.addAll(syllables, "\u3129", "\u310b\u3127\u3121", "\u310b\u3127\u3123", "\u310c\u3127\u311d");
		// The last entry goes in through List.add and not addAll because each row above carries
		// exactly four strings and this one has no partners. That makes 99 rows of four plus this
		// one, so 397 strings are handed to the list before sorting.
		syllables.add("\u3127");

		// The sort must come after every add above, since nothing re-sorts the list later; an
		// entry appended after class initialization would simply sit at the tail, out of order.
		// Collections.sort copies the linked list into an array, runs a stable merge sort with the
		// given comparator and writes the elements back in place. This costs O(n log n) and
		// happens only once. The JVM runs this static block once, under class-initialization
		// locking, so any thread touching ZhuyinTable sees the list already filled and sorted at
		// the end of initialization. The argument 2 is passed to the comparator as it stands.
		// Static initializers run in textual order, so this block finishes before the three
		// pattern fields below are compiled; none of them read the list.
		Collections.sort(syllables, new SyllableComparator(2));
	}

	/**
	 * Matches text that starts with a tone mark.
	 */
	public static final Pattern LEADING_TONE_MARK_PATTERN = Pattern.compile(
		"^([\u02ca\u02c7\u02cb\u02d9]).*"
	);

	/**
	 * Matches text that ends with a tone mark.
	 */
	public static final Pattern TRAILING_TONE_MARK_PATTERN = Pattern.compile(
		".*([\u02ca\u02c7\u02cb\u02d9])$"
	);

	/**
	 * This pattern describes an object ending with a collection of consecutive
	 * white spaces and/or periods and/or commas.
	 */
	public static final Pattern TRAILING_SEPARATOR_PATTERN = Pattern.compile(
		".*([\\s\\.,]+)$"
	);
}
