/*
 * Builds one dictionary row as a vertical stack of headword, pinyin and gloss lines, and drops the
 * pinyin line for entries of tone mode 2. The constructor sets text sizes and the pinyin typeface
 * once, then calls bind, which the list adapter also calls on its own to refill a reused row. bind
 * turns the headwords into HTML with colorizeTones. It uses the static flags shared by every row
 * to decide whether the pinyin goes through highlightEntry and the gloss through highlight. The
 * static helpers return HTML-parsed text or markup, and treat a null pattern as nothing to show.
 */
package app.dictionary;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.ChineseEntry;
import app.dictionary.model.TextSizes;

import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

final public class EntryView extends LinearLayout {

	public final TextView glossView;
	public final TextView headwordView;

	/**
	 * When true, bind reds highlightPattern matches in the gloss and ignores showSimplified.
	 */
	public static boolean highlightEnabled;
	public static Pattern highlightPattern;
	/**
	 * Read only while highlightEnabled is false: true enlarges headword matches, false reds
	 * romanPattern matches in the pinyin, and null leaves both plain.
	 */
	public static Boolean showSimplified;
	/**
	 * Matched against tone-digit pinyin for tone mode 0 and against getPinyin otherwise; null
	 * makes highlightEntry return empty text.
	 */
	public static Pattern romanPattern;

	// In case of pinyin query we would like to use entry's marked vowels
	public static final Pattern startMarker = Pattern.compile("XXX");
	/**
	 * The markers stay in the text while numericToMarked converts tone digits, and are swapped for
	 * font tags only afterwards.
	 */
	public static final Pattern endMarker = Pattern.compile("ZZZ");

	/**
	 * Null on rows built for tone mode 2; EntryListAdapter compares this with an entry's mode
	 * before reusing a row, and bind writes it only for other modes.
	 */
	public TextView pinyinView;

	/**
	 * Views are added in display order; the sizes and typeface set here stay with the row when the
	 * adapter rebinds it to other entries.
	 */
	public EntryView(FragmentActivity context, ChineseEntry entry, String chineseEntries,
			TextSizes textSizes, Typeface typeface) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		headwordView = new TextView(context);
		headwordView.setTextSize(textSizes.chinese);
		addView(headwordView);
		// Entries of tone mode 2 have no pinyin line
		if (entry.toneMode != 2) {
			pinyinView = new TextView(context);
			pinyinView.setTypeface(typeface);
			pinyinView.setTextSize(textSizes.pinyin);
			addView(pinyinView);
		}
		glossView = new TextView(context);
		glossView.setTextSize(textSizes.english);
		addView(glossView);
		bind(entry, chineseEntries, context);
	}

	public static Spanned highlight(String text) {
		// A null text or pattern gives empty text instead of an exception.
		if (text == null || highlightPattern == null) return Html.fromHtml("");
		Scanner s = new Scanner(text);
		// Every match is shown red as it stands. The text is parsed as HTML.
		String first = s.findInLine(highlightPattern);
		// findInLine stops at the first line separator, so a match only on a later line leaves the
		// whole text unhighlighted; the text is still parsed as HTML.
		if (first == null) return Html.fromHtml(text);
		return Html
				.fromHtml(highlightPattern.matcher(text)
						.replaceAll("<font color=\"red\">$0</font>"));
	}

	public static Spanned highlightEntry(ChineseEntry entry) {
		// Returns empty text when the entry or romanPattern is null.
		if (entry == null || romanPattern == null) return Html.fromHtml("");
		String rawText;
		// Tone mode 0 searches the tone-digit form; other modes search the pinyin from getPinyin,
		// which is also what is shown when nothing matches.
		if (entry.toneMode == 0)
			rawText = entry.toneDigits;
		else rawText = entry.getPinyin();
		Scanner s = new Scanner(rawText);
		String first = s.findInLine(romanPattern);
		if (first == null) return Html.fromHtml(entry.getPinyin());
		if (entry.toneMode == 0) {
			// Matches are bracketed with the plain markers before conversion: with toneDigits
			// "ma3" and a pattern matching "ma", the text becomes "XXXmaZZZ3" and numericToMarked
			// then runs on that.
			String temp = romanPattern.matcher(entry.toneDigits).replaceAll("XXX$0ZZZ");
			temp = ChineseEntry.numericToMarked(temp, entry.getTones());
			temp = startMarker.matcher(temp).replaceAll("<font color=\"red\">");
			temp = endMarker.matcher(temp).replaceAll("</font>");
			return Html.fromHtml(temp);
		}
		// Other tone modes show getPinyin with each match wrapped in a red font tag.
		return Html.fromHtml(romanPattern.matcher(
				entry.getPinyin()).replaceAll("<font color=\"red\">$0</font>"));
	}

	/**
	 * Colorizes the characters of the text by their tones.
	 */
	public static String colorizeTones(String text, List tones, boolean bigNonColored,
			FragmentActivity context) {
		// A null text or highlightPattern returns an empty string, so tone colors also need a
		// pattern to be set.
		if (text == null || highlightPattern == null) return "";
		String rv = text;
		int add = 0;
		// Matches are wrapped in <big>. Without a match, the text is colored by tone only.
		if (bigNonColored) {
			Scanner s = new Scanner(text);
			String first = s.findInLine(highlightPattern);
			// The retry with bigNonColored false goes straight to the tone loop on the unwrapped
			// text; as in highlight, only the first line is searched.
			if (first == null)
			return colorizeTones(text, tones, false, context);
			rv = highlightPattern.matcher(text).replaceAll("<big>$0</big>");
		}
		// Tone i pairs with character i of text, and the loop stops at whichever of the two is
		// shorter; a null tone or one outside 1 to 5 leaves that character uncolored.
		for (int i = 0; i < tones.size() && i <= text.length() - 1; i++) {
			Integer tone = (Integer) tones.get(i);
			if (tone == null) continue;
			Integer labelRes, colorRes;
			switch (tone) {
			case 1:
				labelRes = R.string.first;
				colorRes = R.integer.default_first;
				break;
			case 2:
				labelRes = R.string.second;
				colorRes = R.integer.default_second;
				break;
			case 3:
				labelRes = R.string.third;
				colorRes = R.integer.default_third;
				break;
			case 4:
				labelRes = R.string.fourth;
				colorRes = R.integer.default_fourth;
				break;
			case 5:
				labelRes = R.string.fifth;
				colorRes = R.integer.default_fifth;
				break;
			default:
				continue;
			}
			char c = text.charAt(i);
			// Quoting makes characters such as a period match literally rather than as regex
			// syntax.
			Pattern toReplace = Pattern.compile(Pattern.quote(String.valueOf(c)));
			
			// Each tone's color is read from the default preferences under the localized tone
			// label, falling back to the default color resource.
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
			int rgb = prefs.getInt(
					context.getString(labelRes), context.getResources().getInteger(colorRes));
			String col = Integer.toHexString(rgb);
			// toHexString of an ARGB int such as 0xFFFF0000 gives "ffff0000", and dropping two
			// digits leaves "ff0000"; this needs an alpha byte of at least 0x10 so the string has
			// all eight digits.
			col = col.substring(2);
			String openTag = "<font color=\"#" + col + "\">";
			String closeTag = "</font>";
			// add counts the tag characters inserted so far, so the search for character i starts
			// at its shifted position and replaceFirst colors the next occurrence from there.
			// Example: after the first of two characters is wrapped in an opening tag of length L,
			// add is L + 7 and the second is searched from 1 + L + 7, just past the closing tag.
			// Tags from the <big> step are not counted in add.
			rv = rv.substring(0, i + add) + toReplace.matcher(rv.substring(i + add)).replaceFirst(
					openTag + c + closeTag);
			add += openTag.length() + closeTag.length();
		}
		return rv;
	}

	/**
	 * Fills the lines the constructor built, so the entry's tone mode must match this row, as
	 * EntryListAdapter checks before calling it.
	 */
	public final void bind(ChineseEntry entry, String chineseEntries, FragmentActivity context) {
		// Runs before simplifiedDiff and traditionalDiff are read.
		entry.updateChineseSplit(context);
		
		String headwordSM = entry.simplifiedDiff, headwordTR = entry.traditionalDiff;
		boolean showTR = false, showBoth = false, showSM = false;

		// A form is shown only when it is non-null; the simplified one is dropped for mode "sm"
		// and the traditional one for mode "tr", and when both remain showBoth is set.
		if (!chineseEntries.equals("sm") && headwordSM != null) showSM = true;
		if (!chineseEntries.equals("tr") && headwordTR != null) showTR = true;
		if (showTR && showSM) showBoth = true;
		
		TextView t = glossView;
		TextView p = pinyinView;
		
		// Four cases: highlight off with showSimplified true, off with it false, highlight on, and
		// off with it null; the headwords go through colorizeTones in each, with enlarged matches
		// only in the first.
		if (!highlightEnabled && showSimplified != null && showSimplified) {
			if (showSM)
				headwordSM = colorizeTones(headwordSM, entry.getTones(), true, context);
			if (showTR)
				headwordTR = colorizeTones(headwordTR, entry.getTones(), true, context);
			// The pinyin line is written only for modes other than 2, since pinyinView is null on
			// those rows.
			if (entry.toneMode != 2) p.setText(entry.getPinyin());
			t.setText(entry.getDisplayDefinition());
		} else if (!highlightEnabled && showSimplified != null && !showSimplified) {
			if (showSM)
				headwordSM = colorizeTones(headwordSM, entry.getTones(), false, context);
			if (showTR)
				headwordTR = colorizeTones(headwordTR, entry.getTones(), false, context);
			if (entry.toneMode != 2) p.setText(highlightEntry(entry));
			t.setText(entry.getDisplayDefinition());
		} else if (highlightEnabled) {
			if (showSM) headwordSM = colorizeTones(headwordSM, entry.getTones(), false, context);
			if (showTR)
				headwordTR = colorizeTones(headwordTR, entry.getTones(), false, context);
			if (entry.toneMode != 2) p.setText(entry.getPinyin());
			t.setText(highlight(entry.getDisplayDefinition()));
		} else {
			if (showSM) headwordSM = colorizeTones(headwordSM, entry.getTones(), false, context);
			if (showTR)
				headwordTR = colorizeTones(headwordTR, entry.getTones(), false, context);
			if (entry.toneMode != 2) p.setText(entry.getPinyin());
			t.setText(entry.getDisplayDefinition());
		}

		if (showBoth) {
			// With both forms, mode "trsm" gives the simplified form followed by the traditional
			// one in brackets, and any other mode the reverse order.
			if (chineseEntries.equals("trsm")) {
				headwordView.setText(Html.fromHtml(headwordSM + "[" + headwordTR + "]"));
			} else {
				headwordView.setText(Html.fromHtml(headwordTR + "[" + headwordSM + "]"));
			}

		} else {
			// With one form, modes "tr" and "trsm" show the simplified field and any other mode
			// the traditional field.
			if (chineseEntries.equals("tr") || chineseEntries.equals("trsm")) {
				headwordView.setText(Html.fromHtml(headwordSM));
			} else {
				headwordView.setText(Html.fromHtml(headwordTR));
			}
		}

	}
}
