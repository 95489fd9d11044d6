/*
 * Shows a list of Chinese dictionary search results and sends a tapped entry either to a detail
 * pane beside the list or to a separate detail activity. The results, search text, direction and
 * dictionary index come from the fragment arguments or the saved state, and showResults installs
 * them together with a shared highlight pattern and a list adapter. curPos, twoPane and
 * detailOpened carry the selection between list clicks, showDetail, the detail activity's result
 * and state saving. A long-press menu copies entry fields to the clipboard or adds the entry to
 * the vocabulary database: addToVocabulary splits out measure words and asks for a category, and
 * saveEntry stores the word and reports the outcome in a toast.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import app.database.SearchQuery;
import app.database.WordDatabase;
import app.dictionary.EntryListAdapter;
import app.dictionary.EntryView;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.DictionaryDescriptor;
import app.dictionary.model.TextSizes;
import app.util.AppUtils;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SearchDetailActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultsFragment extends ListFragment {
    /**
     * Raw list of ChineseEntry objects; context-menu positions and curPos index into it, and it is
     * put into bundles and intents as a Serializable.
     */
    public List results;
    public boolean twoPane;
    public String searchedText;
    public boolean toChinese;
    public String chineseEntries;
    public int dictionary;
    public TextSizes textSizes;
    public TextSizes detailTextSizes;
    /**
     * Index of the selected result, or -1 when nothing is selected; showResults resets it to -1
     * whenever a new list is installed.
     */
    public int curPos = -1;
    /**
     * Set just before the detail activity is started and cleared in onResume, so a state saved
     * while that activity is in front records that it was open.
     */
    public boolean detailOpened = false;
    /**
     * Stores the word under the category whose id is passed as versionId; SaveClickListener passes
     * either a newly inserted category id or the id of the picked Category. The database is opened
     * and closed within this call.
     */
    public static void saveEntry(int versionId, Context context, String chinese, String pinyin, String translation, ChineseEntry entry) {
        WordDatabase vocabularyDatabase = new WordDatabase(context);
        vocabularyDatabase.openDatabase();
        short result = vocabularyDatabase.insertWordInCategory(entry.traditional, entry.simplified, chinese, pinyin, entry.toneDigits, translation, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, 0, 0, versionId);
        vocabularyDatabase.closeResources();
        // Result codes: 1 means the word is already in that category, 2 means it was added and 3
        // means it was not saved; any other value shows no toast.
        if (result != 1) {
            if (result != 2) {
                if (result == 3) {
                    Toast.makeText(context, context.getString(R.string.error_word_not_saved), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.word_added), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.word_already_in_category), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the measure-word, pronunciation and translation strings from the entry's
     * slash-delimited definition, then chooses the category through a dialog. Any exception in
     * parsing or database access ends in the "not saved" toast.
     */
    public static void addToVocabulary(ChineseEntry entry, Context context) {
        WordDatabase vocabularyDatabase = null;
        try {
            String definition = entry.definition;
            // Collect the measure word parts ("/M: .../") of the definition
            Pattern compile = Pattern.compile("/M: (.+?)/");
            Matcher matcher = compile.matcher(definition);
            // Stays true until the first match, so the ", " separator goes only between matches;
            // "/a/M: x/b/M: y/" collects "x, y".
            boolean noMeasureWord = true;
            StringBuilder stringBuilderType = new StringBuilder();
            while (matcher.find()) {
                if (noMeasureWord) {
                    noMeasureWord = false;
                } else {
                    stringBuilderType.append(", ");
                }
                stringBuilderType.append(matcher.group(1));
            }
            String chinese;
            String pinyin;
            String translation;
            if (noMeasureWord) {
                // Without measure words, the outer slashes are cut off and the inner ones become
                // "; ", so "/to eat/to dine/" becomes "to eat; to dine". A definition shorter than
                // two characters makes substring throw, which ends in the error toast.
                translation = definition.substring(1, definition.length() - 1).replaceAll("/", "; ");
                chinese = null;
                pinyin = null;
            } else {
                String internalString = stringBuilderType.toString();
                Scanner simpleScanner = new Scanner(internalString);
                simpleScanner.useDelimiter(", ");
                // While first is nonzero, the next measure word starts the chinese and pinyin
                // strings; after that, each further one is appended after ", ".
                int first = 1;
                chinese = null;
                pinyin = null;
                while (simpleScanner.hasNext()) {
                    if (first != 0) {
                        String measureWord = simpleScanner.next();
                        if (measureWord.contains("|")) {
                            Scanner simpleScannerByLine = new Scanner(measureWord);
                            simpleScannerByLine.useDelimiter("|");
                            chinese = simpleScannerByLine.next();
                            // A measure word whose first token is 個 is not used, and first stays
                            // set, so the next measure word starts the lists instead.
                            if (!chinese.equals("個")) {
                                simpleScannerByLine.next();
                                pinyin = simpleScannerByLine.next();
                                first = 0;
                            }
                        } else {
                            // Without a "|", only the first character is kept, and it is used as
                            // both the character and its pronunciation text.
                            chinese = measureWord.substring(0, 1);
                            pinyin = chinese;
                            first = 0;
                        }
                    } else {
                        // Same parsing as the first measure word, but the results are appended to
                        // the existing strings, and a 個 is skipped without ending the list.
                        String measureWord = simpleScanner.next();
                        if (measureWord.contains("|")) {
                            Scanner simpleLineScanner = new Scanner(measureWord);
                            simpleLineScanner.useDelimiter("|");
                            String traditional = simpleLineScanner.next();
                            if (!traditional.equals("個")) {
                                chinese = chinese + ", " + traditional;
                                simpleLineScanner.next();
                                pinyin = pinyin + ", " + simpleLineScanner.next();
                            }
                        } else {
                            String character = measureWord.substring(0, 1);
                            chinese = chinese + ", " + character;
                            pinyin = pinyin + ", " + character;
                        }
                    }
                }

                // Rebuilds the translation from every slash-separated part except the "M: " parts,
                // so "/a/M: x/b/" gives "a; b".
                Scanner simpleScannerByLine2 = new Scanner(definition);
                simpleScannerByLine2.useDelimiter("/");
                StringBuilder stringBuilderType2 = new StringBuilder();
                int firstCounter = 1;
                while (simpleScannerByLine2.hasNext()) {
                    String part = simpleScannerByLine2.next();
                    if (!part.startsWith("M: ")) {
                        if (firstCounter != 0) {
                            firstCounter = 0;
                        } else {
                            stringBuilderType2.append("; ");
                        }
                        stringBuilderType2.append(part);
                    }
                }
                translation = stringBuilderType2.toString();
            }

            // This connection is only used to check for categories and is closed in the finally
            // block; the save itself happens later, when a dialog button is clicked, and that
            // listener opens its own WordDatabase.
            vocabularyDatabase = new WordDatabase(context);
            vocabularyDatabase.openDatabase();
            // When categories exist, the user chooses between a new category and an existing one;
            // otherwise the only way forward is to name a new category.
            if (vocabularyDatabase.hasCategories()) {
                CategoryChoiceListener positiveListener = new CategoryChoiceListener(0, context, chinese, pinyin, translation, entry);
                CategoryChoiceListener negativeListener = new CategoryChoiceListener(1, context, chinese, pinyin, translation, entry);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.add_word_category_question).setCancelable(false).setPositiveButton(context.getString(R.string.add_word_new_category), positiveListener).setNegativeButton(context.getString(R.string.add_word_existing_category), negativeListener);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // The typed text becomes the name of the new category when SaveClickListener runs
                // in mode 0.
                EditText editText = new EditText(context);
                editText.setHint(context.getString(R.string.category_name_input_hint));
                AppUtils.showInputDialog(context, new SaveClickListener(context, editText, entry, chinese, pinyin, translation), editText);
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_word_not_saved), Toast.LENGTH_LONG).show();
        } finally {
            // Null when an exception is thrown before the database is created, as in a parse
            // failure.
            if (vocabularyDatabase != null) {
                vocabularyDatabase.closeResources();
            }
        }
    }

    /**
     * Puts the given text on the system clipboard through android.text.ClipboardManager and
     * confirms with a short toast.
     */
    public static void copyToClipboard(Context context, String originText) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(originText);
        Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // Remembers the tapped row so that showDetail and onSaveInstanceState can use it.
        this.curPos = position;
        showDetail();
    }

    /**
     * Installs a new result list and the search context that goes with it. scrollIndex and
     * scrollTop restore a list position; (0, 0) leaves the list at the top.
     */
    public final void showResults(List<ChineseEntry> entries, String searchedText, boolean toChinese, int dictionary, int scrollIndex, int scrollTop) {
        boolean bundled = ((DictionaryDescriptor) SearchActivity.dictionaries.get(dictionary)).bundled;
        String s;
        // The search text is quoted before it is compiled, so its regex metacharacters match
        // literally; bundled dictionaries then also get the accent replacement patterns.
        s = SearchQuery.quoteRegex(searchedText);
        if (bundled) {
            s = DictionaryDescriptor.applyReplacements(s, DictionaryDescriptor.accentPatterns);
        }
        // The pattern is stored in a static field, so every EntryView highlights against the
        // latest search.
        EntryView.highlightPattern = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
        this.curPos = -1;
        this.results = entries;
        this.searchedText = searchedText;
        this.toChinese = toChinese;
        this.dictionary = dictionary;
        // The Chinese-entries setting is read again from preferences on every call, which replaces
        // any value restored from the saved state.
        this.chineseEntries = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_key_dictionary_chinese_entries", getActivity().getString(R.string.pref_default_chinese_entries));
        setListAdapter(new EntryListAdapter(getActivity(), entries, this.chineseEntries, this.textSizes, Typeface.createFromAsset(getActivity().getAssets(), "Carlito-Bold.ttf")));
        if (!(scrollIndex == 0 && scrollTop == 0)) {
            getListView().setSelectionFromTop(scrollIndex, scrollTop);
        }
    }

    /**
     * Sets up the list, detects the two-pane layout and reads list and detail text sizes from
     * preferences, then fills the list from the saved state or, on first creation, from the
     * fragment arguments.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setFastScrollEnabled(true);
        setEmptyText(getString(R.string.no_search_results));
        registerForContextMenu(getListView());
        View fragmentContainer = getActivity().findViewById(R.id.detail_fragment_container);
        // Two-pane mode requires the detail container to exist and be visible.
        this.twoPane = fragmentContainer != null && fragmentContainer.getVisibility() == View.VISIBLE;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Preference defaults come from string resources parsed as integers, so a resource that is
        // not a number would throw here.
        int textSizeChinese = prefs.getInt("pref_key_size_dictionary_chinese", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_chinese)));
        int textSizeEnglish = prefs.getInt("pref_key_size_dictionary_english", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_english)));
        int textSizePinyin = prefs.getInt("pref_key_size_dictionary_pinyin_zhuyin", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_pinyin_zhuyin)));
        this.textSizes = new TextSizes(textSizeEnglish, textSizeChinese, textSizePinyin);
        int textSizeDetailChinese = prefs.getInt("pref_key_size_dictionary_detail_chinese", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_detail_chinese)));
        int textSizeDetailEnglish = prefs.getInt("pref_key_size_dictionary_detail_english", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_detail_english)));
        int textSizeDetailPinyin = prefs.getInt("pref_key_size_dictionary_detail_pinyin_zhuyin", Integer.valueOf(getActivity().getString(R.string.pref_default_size_dictionary_detail_pinyin_zhuyin)));
        this.detailTextSizes = new TextSizes(textSizeDetailEnglish, textSizeDetailChinese, textSizeDetailPinyin);
        if (savedInstanceState != null) {
            this.chineseEntries = savedInstanceState.getString("pref_key_dictionary_chinese_entries");
            boolean toChinese = savedInstanceState.getBoolean("to_chinese");
            String originalText = savedInstanceState.getString("searched_text");
            this.dictionary = savedInstanceState.getInt("dictionary");
            List entries2 = (List) savedInstanceState.getSerializable("results");
            // On restore, the list is shown at the top with scroll (0, 0), and the selection is
            // reapplied afterwards.
            showResults(entries2, originalText, toChinese, this.dictionary, 0, 0);
            boolean isInSearchDetailActivity = savedInstanceState.getBoolean("search_detail_activity");
            // This has to come after showResults, which resets curPos to -1.
            this.curPos = savedInstanceState.getInt("curPos");
            // The pane is refilled only when the saved state was not taken while the detail
            // activity was open; in that case the returned position arrives through
            // onActivityResult.
            if (!isInSearchDetailActivity && this.curPos != -1 && this.twoPane) {
                showDetail();
            }
            return;
        }
        // First creation depends on the arguments carrying these keys; getArguments() has to be
        // non-null here.
        int scrollIndex = getArguments().getInt("scroll_index");
        int scrollTop = getArguments().getInt("scroll_top");
        boolean toChinese = getArguments().getBoolean("to_chinese");
        String originalText = getArguments().getString("searched_text");
        this.dictionary = getArguments().getInt("dictionary");
        showResults((List) getArguments().getSerializable("results"), originalText, toChinese, this.dictionary, scrollIndex, scrollTop);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call in showDetail. The activity
        // returns the position it ended on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // In two-pane mode, the returned position is shown in the side pane; in single-pane
            // mode, it is only remembered.
            this.curPos = intent.getExtras().getInt("curPos");
            if (this.twoPane) {
                showDetail();
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // The long-pressed row's position indexes results directly, so the adapter has to list the
        // entries in the same order.
        ChineseEntry dictionaryEntry = (ChineseEntry) results.get(info.position);
        switch (menuItem.getItemId()) {
            case R.id.menu_copy_definition:
                copyToClipboard(getActivity(), dictionaryEntry.getDisplayDefinition().trim());
                return true;
            case R.id.menu_copy_pronunciation:
                copyToClipboard(getActivity(), dictionaryEntry.getPinyin().trim());
                return true;
            case R.id.menu_copy_simplified:
                copyToClipboard(getActivity(), dictionaryEntry.simplified.trim());
                return true;
            case R.id.menu_copy_traditional:
                copyToClipboard(getActivity(), dictionaryEntry.traditional.trim());
                return true;
            case R.id.menu_add_to_vocabulary:
                addToVocabulary(dictionaryEntry, getActivity());
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // The "pi" pronunciation setting selects the pinyin menu; any other value selects the
        // zhuyin menu.
        getActivity().getMenuInflater().inflate(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_key_type_of_pronunciation", getString(R.string.pref_def_pinyin)).equals("pi") ? R.menu.result_menu_pinyin : R.menu.result_menu_zhuyin, contextMenu);
    }

    /**
     * Clears detailOpened when the fragment becomes visible again, for example after returning
     * from the detail activity.
     */
    @Override
    public final void onResume() {
        detailOpened = false;
        super.onResume();
    }

    /**
     * Stores the same keys that onActivityCreated reads back. The results cast only works when the
     * list implementation is Serializable.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString("pref_key_dictionary_chinese_entries", this.chineseEntries);
        bundle.putInt("curPos", this.curPos);
        bundle.putInt("dictionary", this.dictionary);
        bundle.putBoolean("to_chinese", this.toChinese);
        bundle.putSerializable("results", (Serializable) this.results);
        bundle.putString("searched_text", this.searchedText);
        bundle.putBoolean("search_detail_activity", this.detailOpened);
    }

    public final void showDetail() {
        // Nothing is shown before the first results arrive.
        if (results == null) {
            return;
        }
        if (this.twoPane) {
            // Marks the selected row as checked so the list shows which entry fills the detail
            // pane.
            getListView().setItemChecked(this.curPos, true);
            WordDetailFragment existingFragment = (WordDetailFragment) getFragmentManager().findFragmentById(R.id.detail_fragment_container);
            // The detail fragment is replaced only when it is missing or shows a different entry;
            // indexOf compares with equals, so an entry equal to the one at curPos is not
            // replaced.
            if (existingFragment == null || results.indexOf(existingFragment.word) != this.curPos) {
                Fragment f;
                f = new WordDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_word", (ChineseEntry) results.get(this.curPos));
                bundle.putBoolean("to_chinese", this.toChinese);
                bundle.putString("pref_key_dictionary_chinese_entries", this.chineseEntries);
                bundle.putInt("dictionary", this.dictionary);
                bundle.putSerializable("text_sizes", this.detailTextSizes);
                f.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.detail_fragment_container, f);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                return;
            }
            return;
        }
        // Set before the activity starts so that a state saved while it is in front records the
        // open detail.
        this.detailOpened = true;
        Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
        intent.putExtra("curPos", this.curPos);
        intent.putExtra("results", (Serializable) this.results);
        intent.putExtra("to_chinese", this.toChinese);
        intent.putExtra("pref_key_dictionary_chinese_entries", this.chineseEntries);
        intent.putExtra("dictionary", this.dictionary);
        intent.putExtra("text_sizes", this.detailTextSizes);
        // The whole result list is sent along with the position; the returned position is read in
        // onActivityResult under request code 1.
        startActivityForResult(intent, 1);
    }
}
