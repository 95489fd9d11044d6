/*
 * Builds the detail page for one dictionary entry entirely in code from the fragment arguments: a
 * headword row with a speak button, optional pinyin, separators, then the definition split on "/"
 * into gloss rows, most with their own speak button. One TextToSpeech engine is created in
 * onCreate and shut down in onDestroy. Its init arrives asynchronously through TtsInitListener.
 * createSpeakButton adds each button to speakButtons and leaves it disabled until ttsReady.
 * Buttons made before init are enabled by the listener, and buttons made after it read the flag
 * directly.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.dictionary.EntryView;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.DictionaryDescriptor;
import app.dictionary.model.TextSizes;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordDetailFragment extends Fragment {

    /**
     * Set in onCreateView from the "selected_word" argument and read by every later step that
     * builds the page.
     */
    public ChineseEntry word;
    /**
     * Shared by every speak button; each click sets its own locale before speaking.
     */
    public TextToSpeech tts;
    // Captures the text in front of any trailing parenthesised notes
    public final Pattern suffixPattern = Pattern.compile("^(.*?)(\\s\\(.{1,30}\\))*$");
    /**
     * Every speak button of the current view, kept so TtsInitListener can enable them once the
     * engine is up.
     */
    public final ArrayList<ImageButton> speakButtons = new ArrayList<>();
    /**
     * Set to true by TtsInitListener after a successful init; nothing here sets it back.
     */
    public boolean ttsReady = false;


    /**
     * Plain text view at the given size in scale-independent pixels, the unit
     * TextView.setTextSize(float) uses.
     */
    public final TextView createTextView(float textSize) {
        TextView textView = new TextView(WordDetailFragment.this.getActivity());
        textView.setTextSize(textSize);
        return textView;
    }

    /**
     * Makes a button that speaks text in locale. With greenBackground the drawable becomes the
     * background and the button wraps its content; otherwise it shows the speaker icon and fills
     * its row's height.
     */
    public final ImageButton createSpeakButton(Locale locale, String text, boolean greenBackground) {
        Context context = getContext();
        // Without a context the theme stays null and the drawables load unthemed.
        Resources.Theme theme = null;
        if (context != null) {
            theme = context.getTheme();
        }

        ImageButton speakButton = new ImageButton(context);
        if (greenBackground) {
            speakButton.setBackground(getResources().getDrawable(R.drawable.speak_button_background, theme));
        } else {
            speakButton.setImageDrawable(getResources().getDrawable(R.drawable.speak_icon, theme));
        }
        speakButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, greenBackground ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT));
        // The listener holds this fragment, not the engine, so it reads tts at click time.
        speakButton.setOnClickListener(new SpeakClickListener(WordDetailFragment.this, locale, context, text));
        // Disabled until the engine reports ready; registering the button in speakButtons lets
        // TtsInitListener enable it later.
        speakButton.setEnabled(ttsReady);
        speakButtons.add(speakButton);
        return speakButton;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init is asynchronous; TtsInitListener sets ttsReady once the engine is usable.
        tts = new TextToSpeech(getContext(), new TtsInitListener(WordDetailFragment.this));
    }

    @Override
    public final void onDestroy() {
        // Releases the speech engine held since onCreate.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment has no arguments.
        Bundle arguments = this.requireArguments();
        speakButtons.clear(); // the buttons of an earlier view are gone
        this.word = (ChineseEntry) arguments.getSerializable("selected_word");
        // The format decides which script forms show: "sm" makes showSM false, "tr" makes showTR
        // false, and "trsm" changes the order of the bracketed pair.
        String dictFormat = arguments.getString("pref_key_dictionary_chinese_entries");
        // A missing format argument or text sizes object aborts with IllegalStateException before
        // any view is built.
        if (dictFormat == null) {
            throw new IllegalStateException("Chinese entries not set to Fragment arguments.");
        }

        boolean toChinese = arguments.getBoolean("to_chinese");
        TextSizes textSizes = (TextSizes) arguments.getSerializable("text_sizes");
        if (textSizes == null) {
            throw new IllegalStateException("Text sizes not set.");
        }

        // The "dictionary" argument is an index into SearchActivity.dictionaries; the dictionary's
        // name later picks the gloss speech locale.
        DictionaryDescriptor dictionary = (DictionaryDescriptor) SearchActivity.dictionaries.get(arguments.getInt("dictionary"));
        final ScrollView scrollViewWrapper = new ScrollView(WordDetailFragment.this.getActivity());
        // fillViewport stretches the content to full height when it is shorter than the screen, so
        // the centred layout stays centred.
        scrollViewWrapper.setFillViewport(true);
        scrollViewWrapper.setBackground(this.getResources().getDrawable(R.drawable.word_detail_background, this.requireContext().getTheme()));
        LinearLayout linearLayout = new LinearLayout(WordDetailFragment.this.getActivity());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollViewWrapper.addView(linearLayout);

        // Main headword row with speak button for traditional
        LinearLayout headwordRow = new LinearLayout(WordDetailFragment.this.getActivity());
        headwordRow.setOrientation(LinearLayout.HORIZONTAL);
        headwordRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headwordRow.setGravity(Gravity.CENTER);

        LinearLayout headwordContainer = new LinearLayout(WordDetailFragment.this.getActivity());
        headwordContainer.setOrientation(LinearLayout.VERTICAL);
        headwordContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headwordContainer.setGravity(Gravity.CENTER);

        TextView headwordTextView = this.createTextView(textSizes.chinese);
        headwordTextView.setGravity(Gravity.CENTER);

        // updateChineseSplit must run before simplifiedDiff and traditionalDiff are read.
        this.word.updateChineseSplit(getActivity());
        String simplifiedDiff = this.word.simplifiedDiff;
        String traditionalDiff = this.word.traditionalDiff;
        // showSM is false for format "sm" or a null simplifiedDiff; showTR is
        // false for "tr" or a null traditionalDiff.
        boolean showSM = !dictFormat.equals("sm") && simplifiedDiff != null;
        boolean showTR = !dictFormat.equals("tr") && traditionalDiff != null;
        // both is true only when both diffs are present and the format is neither "sm" nor "tr";
        // it chooses the bracketed headword form below.
        boolean both = (showTR && showSM);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.requireContext());

        Locale textToSpeechLocale;
        // The headword is spoken in traditional or simplified Chinese, following the app setting.
        if (SettingsActivity.isTraditionalChinese(this.requireContext())) {
            textToSpeechLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            textToSpeechLocale = Locale.SIMPLIFIED_CHINESE;
        }

        headwordContainer.addView(headwordTextView);

        TextView pinyinTextView;
        // Tone mode 2 gets no pinyin line: pinyinTextView stays null, and the later setText calls
        // check for that.
        if (this.word.toneMode != 2) {
            pinyinTextView = this.createTextView(textSizes.pinyin);
            pinyinTextView.setGravity(Gravity.CENTER);
            // The pinyin font is loaded from the app assets each time the view is created.
            Typeface typeface = Typeface.createFromAsset(this.requireActivity().getAssets(), "Carlito-Bold.ttf");
            pinyinTextView.setTypeface(typeface);
            headwordContainer.addView(pinyinTextView);
        } else {
            pinyinTextView = null;
        }

        // Add speak button next to headword
        ImageButton headwordSpeakButton = this.createSpeakButton(textToSpeechLocale, this.word.traditional, true);
        headwordRow.addView(headwordSpeakButton);

        headwordRow.addView(headwordContainer);
        linearLayout.addView(headwordRow);

        View pinyinSepSpace = new View(WordDetailFragment.this.getActivity());
        // LayoutParams heights are pixels: a 20 px gap, then a 1 px separator line, then another
        // 20 px gap.
        pinyinSepSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        linearLayout.addView(pinyinSepSpace);

        View pinyinSepView = new View(WordDetailFragment.this.getActivity());
        pinyinSepView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        pinyinSepView.setBackground(this.getResources().getDrawable(R.drawable.word_detail_separator, this.requireContext().getTheme()));
        linearLayout.addView(pinyinSepView);

        View glossSepSpace = new View(WordDetailFragment.this.getActivity());
        glossSepSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        linearLayout.addView(glossSepSpace);

        // These branches give three cases. Not toward Chinese, with showSimplified true: tones are
        // coloured with the flag true and the pinyin is plain. Not toward Chinese, with
        // showSimplified false: the flag is false and the pinyin comes from
        // EntryView.highlightEntry. Toward Chinese, or showSimplified null: the flag is false and
        // the pinyin is plain. Diffs hidden by showSM or showTR stay uncoloured.
        Boolean showSimpFirst = EntryView.showSimplified;
        if (toChinese || showSimpFirst == null || !showSimpFirst) {
            if (toChinese || showSimpFirst == null || showSimpFirst) {
                if (!toChinese) {
                    if (showSM) {
                        simplifiedDiff = EntryView.colorizeTones(simplifiedDiff, word.getTones(), false, getActivity());
                    }
                    if (showTR) {
                        traditionalDiff = EntryView.colorizeTones(traditionalDiff, word.getTones(), false, getActivity());
                    }
                    if (word.toneMode != 2 && pinyinTextView != null) {
                        pinyinTextView.setText(this.word.getPinyin());
                    }
                } else {
                    if (showSM) {
                        simplifiedDiff = EntryView.colorizeTones(simplifiedDiff, word.getTones(), false, getActivity());
                    }
                    if (showTR) {
                        traditionalDiff = EntryView.colorizeTones(traditionalDiff, word.getTones(), false, getActivity());
                    }
                    if (word.toneMode != 2 && pinyinTextView != null) {
                        pinyinTextView.setText(this.word.getPinyin());
                    }
                }
            } else {
                if (showSM) {
                    simplifiedDiff = EntryView.colorizeTones(simplifiedDiff, word.getTones(), false, getActivity());
                }
                if (showTR) {
                    traditionalDiff = EntryView.colorizeTones(traditionalDiff, word.getTones(), false, getActivity());
                }
                if (word.toneMode != 2 && pinyinTextView != null) {
                    pinyinTextView.setText(EntryView.highlightEntry(this.word));
                }
            }
        } else {
            if (showSM) {
                simplifiedDiff = EntryView.colorizeTones(simplifiedDiff, word.getTones(), true, getActivity());
            }
            if (showTR) {
                traditionalDiff = EntryView.colorizeTones(traditionalDiff, word.getTones(), true, getActivity());
            }
            if (word.toneMode != 2 && pinyinTextView != null) {
                pinyinTextView.setText(this.word.getPinyin());
            }
        }

        // Example: with both diffs shown and format "trsm", the headword reads
        // simplified[traditional]; any other format gives traditional[simplified]. Html.fromHtml
        // renders any markup in the strings.
        if (both) {
            if (dictFormat.equals("trsm")) {
                headwordTextView.setText(Html.fromHtml(simplifiedDiff + "[" + traditionalDiff + "]", Html.FROM_HTML_MODE_COMPACT));
            } else {
                headwordTextView.setText(Html.fromHtml(traditionalDiff + "[" + simplifiedDiff + "]", Html.FROM_HTML_MODE_COMPACT));
            }
        } else {
            // With one form hidden, "tr" and "trsm" show the simplified diff, and every other
            // format shows the traditional diff.
            if (dictFormat.equals("tr") || dictFormat.equals("trsm")) {
                headwordTextView.setText(Html.fromHtml(simplifiedDiff, Html.FROM_HTML_MODE_COMPACT));
            } else {
                headwordTextView.setText(Html.fromHtml(traditionalDiff, Html.FROM_HTML_MODE_COMPACT));
            }
        }

        String definition = this.word.definition;
        // Example: "house/home/dwelling" gives three entries; an empty definition gives none, and
        // then no gloss row is added.
        Scanner scanner = new Scanner(definition);
        scanner.useDelimiter("/");

        ArrayList<String> entries;
        for (entries = new ArrayList<>(); scanner.hasNext(); entries.add(scanner.next())) {
        }

        // Gloss speech starts from the headword locale, and the switch replaces it per dictionary.
        // In "en" and "fr" the voice preference picks the country, and values not listed keep the
        // locale as it stood. "ge" uses Germany, and every other name uses Locale.ENGLISH.
        Locale locale = textToSpeechLocale;
        switch (dictionary.name) {
            case "en":
                String englishPreferredTextToSpeech = prefs.getString("pref_english_tts", this.getString(R.string.pref_default_english_tts));

                switch (englishPreferredTextToSpeech) {
                    case "ukenglishfemale":
                    case "ukenglishmale":
                        locale = Locale.UK;
                        break;
                    case "auenglishfemale":
                        locale = new Locale("en", "AU");
                        break;
                    case "caenglishfemale":
                        locale = Locale.CANADA;
                        break;
                    case "usenglishfemale":
                    case "usenglishmale":
                        locale = Locale.US;
                        break;
                    default:
                        break;
                }
                break;
            case "fr":
                String frenchPreferredTextToSpeech = prefs.getString("pref_french_tts", this.getString(R.string.pref_default_french_tts));

                switch (frenchPreferredTextToSpeech) {
                    case "cafrenchfemale":
                    case "cafrenchmale":
                        locale = Locale.CANADA_FRENCH;
                        break;
                    case "eurfrenchmale":
                    case "eurfrenchfemale":
                        locale = Locale.FRANCE;
                        break;
                    default:
                        break;
                }
                break;
            case "ge":
                locale = Locale.GERMANY;
                break;
            default:
                locale = Locale.ENGLISH;
        }

        // Only German glosses are spoken without their trailing parenthesised notes.
        boolean stripNotes = dictionary.name.equals("ge");
        // Several glosses become one row each in a vertical layout; a single gloss gets one row
        // with no bullet; no glosses add nothing.
        if (entries.size() > 1) {
            LinearLayout glossArrowLayout = new LinearLayout(WordDetailFragment.this.getActivity());
            glossArrowLayout.setOrientation(LinearLayout.VERTICAL);

            // Each row nests a horizontal sub-layout, holding the bullet and the gloss text,
            // beside the speak button.
            for (String glossItem : entries) {
                LinearLayout glossRowLayout = new LinearLayout(WordDetailFragment.this.getActivity());
                glossRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                glossRowLayout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout glossRowSubLayout = new LinearLayout(WordDetailFragment.this.getActivity());
                glossRowSubLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Glosses starting with "M: " get neither a speak button nor a bullet; every other
                // gloss gets both.
                if (!glossItem.startsWith("M: ")) {
                    // Create speak button for gloss item
                    String textToSpeak = glossItem;
                    if (stripNotes) {
                        Matcher matcher = suffixPattern.matcher(glossItem);
                        // If the pattern finds no match, for example on text with a line break,
                        // the full gloss is spoken.
                        if (matcher.find()) {
                            textToSpeak = matcher.group(1);
                        }
                    }
                    ImageButton speakGlossButton = this.createSpeakButton(locale, textToSpeak, false);
                    glossRowLayout.addView(speakGlossButton);

                    TextView arrowTextView = this.createTextView(textSizes.english);
                    arrowTextView.setText("\u2022 ");
                    glossRowSubLayout.addView(arrowTextView);
                }

                TextView glossTextView = this.createTextView(textSizes.english);
                // For lookups toward Chinese the gloss goes through EntryView.highlight;
                // otherwise it is shown as is.
                if (toChinese) {
                    glossTextView.setText(EntryView.highlight(glossItem));
                } else {
                    glossTextView.setText(glossItem);
                }
                glossRowSubLayout.addView(glossTextView);
                glossRowLayout.addView(glossRowSubLayout);
                glossArrowLayout.addView(glossRowLayout);
            }

            linearLayout.addView(glossArrowLayout);
        } else if (entries.size() == 1) {
            LinearLayout glossRowLayout = new LinearLayout(WordDetailFragment.this.getActivity());
            glossRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            glossRowLayout.setGravity(Gravity.CENTER_VERTICAL);

            // Create speak button for the definition
            String textToSpeak = entries.get(0);
            if (stripNotes) {
                Matcher matcher = suffixPattern.matcher(textToSpeak);
                if (matcher.find()) {
                    textToSpeak = matcher.group(1);
                }
            }
            ImageButton speakButton = this.createSpeakButton(locale, textToSpeak, false);
            glossRowLayout.addView(speakButton);

            TextView textView = this.createTextView(textSizes.english);
            if (toChinese) {
                textView.setText(EntryView.highlight(entries.get(0)));
            } else {
                textView.setText(entries.get(0));
            }
            glossRowLayout.addView(textView);
            linearLayout.addView(glossRowLayout);
        }

        // The scroll view is the fragment's root, with the inner layout under it.
        return scrollViewWrapper;
    }
}
