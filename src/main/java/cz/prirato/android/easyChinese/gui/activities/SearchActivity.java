/*
 * Runs the dictionary search screen. onCreate builds the drawer and the search box and keeps any
 * query carried over from saved state or launch extras. onStart makes a fresh SearchThread and
 * hands off to StartupChecker. checkDictionaries either shows a download or update dialog or calls
 * onAccept, which opens a SearchQuery for an installed dictionary, enables searching and applies
 * the held query. Submitted queries go to searchThread.search, and the last one is written to
 * history in onDestroy. The static dictionaries list and SharedPreferences keys named after each
 * descriptor's name tie all of these steps together.
 */
package cz.prirato.android.easyChinese.gui.activities;

import history.HistoryStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import app.util.AppUtils;
import common.ImportHost;

import cz.prirato.android.easyChinese.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import app.dictionary.AlertClickListener;
import app.dictionary.EntryView;
import app.dictionary.DialogCallback;
import app.dictionary.ResultListAdapter;
import app.dictionary.StartupChecker;

import widget.ChooseItemClickListener;

import search.CancelListener;
import app.flashcards.DataDownloadTask;
import search.DictionarySelectListener;
import search.DismissListener;
import search.CancelDismissListener;
import app.flashcards.DialogActionListener;
import search.DrawerHelper;
import search.FragmentRunnable;
import app.flashcards.SearchDialogListener;
import app.flashcards.SearchThread;

import app.dictionary.ui.HistoryFragment;
import app.dictionary.ui.SearchHost;

import app.dictionary.model.DictionaryDescriptor;
import app.dictionary.model.LabeledIcon;

import app.database.SearchQuery;
import app.database.WordsDatabaseHelper;

/**
 * Listeners built in this class, such as SearchThread, StartupChecker and
 * DictionarySelectListener, receive this activity, and its fields are public. onAccept and
 * onDecline come from DialogCallback.
 */
public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, DialogCallback, SearchHost {

	/**
	 * Built once in the static initializer. Its order defines languageIndex, which also indexes
	 * the string arrays dictionary_names, dictionary_names_short and dictionary_descriptions. Each
	 * descriptor's name is a preferences key holding an int: 0 means not installed, and a value
	 * below versionNumber means an update is available.
	 */
	public static final LinkedList<DictionaryDescriptor> dictionaries;
	/**
	 * It also caps the random offer day chosen in checkDictionaries, so that day never falls after
	 * it.
	 */
	public static final Date updateDeadline; // after this date dictionary updates are always offered
	/**
	 * Receives syncState in onPostCreate and configuration changes from this activity, and handles
	 * the app icon in onOptionsItemSelected.
	 */
	public DrawerHelper drawerToggle;
	/**
	 * Created in onCreate only on a fresh start, otherwise in onAccept. onStop closes its database
	 * and helper, and load is called again before the store is used.
	 */
	public HistoryStore historyStore;
	/**
	 * False from onStart until onAccept runs. While false, onQueryTextSubmit ignores input and the
	 * search view and active icon group stay disabled or hidden.
	 */
	public boolean active;
	public SearchView searchView;
	/**
	 * Survives configuration changes through onRetainCustomNonConfigurationInstance. While it is
	 * non-null, checkDictionaries offers no downloads or updates.
	 */
	public DataDownloadTask retainedTask;
	/**
	 * Also drives EntryView.highlightEnabled and the speech-recognition language. A fresh start
	 * defaults it to true.
	 */
	public boolean toChinese; // true = searching from the dictionary language to Chinese
	/** when not null, then this is text to write to search box in {@link #applyPendingQuery()} **/
	public String pendingQuery = null;
	/**
	 * Set to null in every onStart and created or reopened in onAccept. Its opened flag and
	 * database are closed together under the object's monitor, both here and in applyLanguage.
	 */
	public SearchQuery dictionaryCache;
	/**
	 * A new thread is started in each onStart. onStop marks it stopped and wakes it, so each
	 * instance serves a single start/stop cycle.
	 */
	public SearchThread searchThread;
	/**
	 * Search box text restored from the bundle under the null key, matching onSaveInstanceState.
	 * It is put back into the box without running a search.
	 */
	public String savedQuery;
	/**
	 * 0 when the pronunciation preference is "pi", otherwise 1. checkDictionaries sets it before
	 * onAccept passes it to a new SearchQuery.
	 */
	public int pronunciationType;
	/** dictionary language index to use **/
	public int languageIndex = 0;
	/**
	 * Null until onCreateOptionsMenu runs. updateLanguageLabels and applyLanguage dereference it
	 * without a check, so they may run only after the menu exists.
	 */
	public Menu optionsMenu;
	public boolean speechAvailable; // checked in onCreate
	public String spareText;
	/** first visible position of the result list **/
	public int scrollIndex;
	/** top offset of the first visible row of the result list **/
	public int scrollTop;
	/**
	 * Chooses between the traditional and simplified Mandarin locales for voice input when
	 * searching from Chinese.
	 */
	public Boolean traditionalChinese;
    
    /**
     * Set true when launch extras carry a non-zero scroll position, and when result code 55
     * re-runs the current query.
     */
    public boolean queryChanged = false;

    static {
    	// Zavedenie defaultych slovnikov
    	NumberFormat format = NumberFormat.getInstance();

    	// Sizes are formatted with the default locale's NumberFormat, so 8.48 shows as "8,48 MB"
    	// in locales that use a decimal comma. Inserting or reordering entries shifts every
    	// languageIndex-based array lookup.
    	dictionaries = new LinkedList();
    	dictionaries.add(new DictionaryDescriptor(3, "https://dl.dropboxusercontent.com/s/bik5lxdpomxcfv1/dictionary-en-3.zip?dl=1&token_hash=TOKEN_HASH_PLACEHOLDER", "en", "en", format.format(8.48) + " MB", format.format(19.2) + " MB", false));
    	dictionaries.add(new DictionaryDescriptor(2, "https://dl.dropboxusercontent.com/s/ncbsmycxum81w7c/dictionary-ge-2.zip?dl=1&token_hash=TOKEN_HASH_PLACEHOLDER", "ge", "de", format.format(13.7) + " MB", format.format(42.3) + " MB", true));
    	dictionaries.add(new DictionaryDescriptor(3, "https://dl.dropboxusercontent.com/s/z8zjsbnjhreaqk4/dictionary-fr-3.zip?dl=1&token_hash=TOKEN_HASH_PLACEHOLDER", "fr", "fr", format.format(9.9) + " MB", format.format(24.3) + " MB", true));

    	// Calendar.set with year, month and day leaves the time-of-day fields untouched, so the
    	// deadline keeps the current time of day from class loading.
    	Calendar cal = Calendar.getInstance();
    	cal.set(2014, Calendar.FEBRUARY, 20);
    	updateDeadline = cal.getTime();

    }

    /**
     * Theme and language are applied before super.onCreate and setContentView so the inflated
     * layout uses them.
     */
    @Override
	public final void onCreate(final Bundle savedInstanceState) {
        SettingsActivity.applyThemeAndLanguage(this);

		super.onCreate(savedInstanceState);
		// A restore takes the held query and the visible box text from the keys that
		// onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			pendingQuery = savedInstanceState.getString("text_to_load");
			savedQuery = savedInstanceState.getString(null);
		}
		else {
			// On a fresh start the extras may come from the self-restart for result code 44.
			// Missing scroll values read as 0.
			Bundle bundl = this.getIntent().getExtras();
			if (bundl != null) {
				pendingQuery = bundl.getString("text_to_load");
				this.scrollIndex = bundl.getInt("scroll_index");
				this.scrollTop = bundl.getInt("scroll_top");
				if(scrollIndex != 0 || scrollTop != 0) queryChanged = true;
			}
		}

		traditionalChinese = SettingsActivity.isTraditionalChinese(this);
		// A missing saved flag reads as false, but a fresh start (null bundle) always yields true.
		toChinese = (savedInstanceState == null || savedInstanceState.getBoolean("to_chinese") == true);
		EntryView.highlightEnabled= toChinese;

		setContentView(R.layout.main);

		ListView drawerList = (ListView)findViewById(R.id.left_drawer_main);

		ArrayList<LabeledIcon> items = new ArrayList<LabeledIcon>();

		Resources res = getResources();

		items.add(new LabeledIcon(getString(R.string.download_dictionaries), res.getDrawable(R.drawable.navig_dictionary)));
		items.add(new LabeledIcon(getString(R.string.info), res.getDrawable(R.drawable.navig_info_semka)));
		items.add(new LabeledIcon(getString(R.string.settings), res.getDrawable(R.drawable.navig_settings)));
		items.add(new LabeledIcon(getString(R.string.legend), res.getDrawable(R.drawable.navig_help)));
		items.add(new LabeledIcon(getString(R.string.menu_goto_homepage), res.getDrawable(R.drawable.navig_homepage)));
		// A "Reset preferences" drawer entry is added only when the manifest meta-data "debug" is
		// true. A lookup failure leaves the list at five entries.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData.getBoolean("debug")) items.add(new LabeledIcon("Reset preferences", res.getDrawable(R.drawable.navig_reset)));
		} catch (PackageManager.NameNotFoundException e) {
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = prefs.getString("pref_key_theme", getString(R.string.pref_theme_default));
		boolean light = theme.equals("lt");

		drawerList.setAdapter(new ResultListAdapter(this, items));
		drawerList.setOnItemClickListener(new ChooseItemClickListener(4, this));
		// Only the theme value "lt" selects the light background and divider. Any other value uses
		// the dark ones.
		drawerList.setBackgroundColor(getResources().getColor(light ? android.R.color.background_light : android.R.color.background_dark));
		drawerList.setDivider(getResources().getDrawable(light ? android.R.drawable.divider_horizontal_bright : android.R.drawable.divider_horizontal_dark));

		drawerToggle = new DrawerHelper(this, this, (DrawerLayout)findViewById(R.id.drawer_layout));
		((DrawerLayout)findViewById(R.id.drawer_layout)).setDrawerListener(drawerToggle);

		// Zapnutie "Up" tlacidla
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Retained data from previous instance
		retainedTask = (DataDownloadTask) getLastCustomNonConfigurationInstance();
		// A download task carried over from the previous instance is reattached to this one. The
		// previous instance detached it in onRetainCustomNonConfigurationInstance.
		if (retainedTask != null)
				retainedTask.attach(this, this);

		// Voice search is offered when at least one installed activity handles the speech
		// recognition intent. This is checked once per creation.
		speechAvailable = getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0;

    	// Hlavny searchView
		searchView = (SearchView) findViewById(R.id.search_text);
   	 	// active is still false here, so the box starts disabled until onAccept.
   	 	searchView.setEnabled(active);
        // On this call dictionaryCache and searchThread are still null, so applyPendingQuery
        // returns early and pendingQuery waits for onAccept.
        applyPendingQuery();
        if (savedQuery != null) {
        	searchView.setQuery(savedQuery, false);
        }
        searchView.setOnQueryTextListener(this);

        // After a restore no store is made here. onAccept creates it later.
        if(savedInstanceState == null) {
        	// (init history here)
        	historyStore = new HistoryStore(this);
        	historyStore.load();
	    	showHistory();
        }
	}

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Shows the stored history list. It reuses a HistoryFragment already in the result container,
	 * otherwise it replaces the container's fragment with a new one. It does nothing before
	 * historyStore exists.
	 */
	public final void showHistory() {
		if(historyStore == null) return;
		
		// Records the time in milliseconds when history was last shown.
		historyTimestamp = new Date().getTime();
    	
    	// Prepare history fragment
    	Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
    	// A fragment of any other type, such as a result list, counts as absent and is replaced.
    	if(!(fragment instanceof HistoryFragment)) fragment = null;
    	
    	if(fragment == null) {
        	fragment = new HistoryFragment();
        	ArrayList<String> historyItems = historyStore.getItems();
            Bundle data = new Bundle();
            data.putSerializable("history_items", historyItems);
            fragment.setArguments(data);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    	transaction.replace(R.id.result_fragment_container, fragment);
	    	transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // fade transition
			transaction.commit();
    	}
    	else {
    		// An existing fragment gets the fresh item list assigned directly, and a runnable is
    		// posted to it. It is shown again with a fade if it was hidden.
    		HistoryFragment hist = (HistoryFragment)fragment;
    		hist.items = historyStore.getItems();
            hist.post(new FragmentRunnable(1, hist));
    		if(!hist.isVisible()) {
	    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    		transaction.show(hist);
	    		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // fade transition
	    		transaction.commit();
    		}
    	}
	}

	/**
	 * Runs the held query only when every part of the search pipeline is ready: an open
	 * dictionary, an open history database, a running thread and the search view. Otherwise
	 * pendingQuery is kept for a later call, such as the one in onAccept.
	 */
	public final void applyPendingQuery() {
		if (pendingQuery == null
				|| dictionaryCache == null || !dictionaryCache.opened
				|| historyStore == null || !((SQLiteDatabase) historyStore.database).isOpen()
				|| searchThread == null || searchThread.stopped
				|| searchView == null) return;
        // setQuery is called with submit false, so onQueryTextSubmit does not fire and the query
        // is not recorded as a history item.
        searchThread.search(pendingQuery, false);
    	searchView.setQuery(pendingQuery, false);
    	pendingQuery = null;
	}
	
	public Long historyTimestamp;

	public final void openDrawer() {
		((DrawerLayout)findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
	}
	
	/** update menuItems with respect to currently selected language **/
	public final void updateLanguageLabels(boolean toChinese) {
		// Reads arrays at languageIndex. For example, toChinese shows the short name, a newline
		// and an arrow to Chinese, and the hint comes from search_dialog_hint_chinese.
		MenuItem langItem = optionsMenu.findItem(R.id.menu_action_change_language);
		String name = getResources().getStringArray(R.array.dictionary_names_short)[languageIndex];
		if(toChinese) {
			String[] searchHints = getResources().getStringArray(R.array.search_dialog_hint_chinese);
			searchView.setQueryHint(searchHints[languageIndex]);
			langItem.setTitle(name + "\n"+ "\u2192中文"); //->中文
		} else {
			searchView.setQueryHint(getString(R.string.search_dialog_hint_czech));
			langItem.setTitle("中文" + '\n' + "\u2192"+ name);
		}
	}
	
	/**
	 * Updates the menu titles for languageIndex. When the open SearchQuery points at another
	 * dictionary, it retargets both index fields and reopens the database. With notification true
	 * it also toasts the full name and repeats the current query.
	 */
	public final void applyLanguage(boolean notification) {
		optionsMenu.findItem(R.id.menu_action_next_dictionary).setTitle(getResources().getStringArray(R.array.dictionary_names_short)[languageIndex]);
		updateLanguageLabels(toChinese);
		if(dictionaryCache != null && dictionaryCache.dictionaryIndex != languageIndex) {
			dictionaryCache.dictionaryIndex = languageIndex;
			dictionaryCache.holder.dictionaryIndex = languageIndex;
			if(dictionaryCache.opened) {
				synchronized (dictionaryCache) {
					dictionaryCache.opened = false;
					dictionaryCache.database.close();
				}
				dictionaryCache.open();
			}
		}
		if(notification) {
			Toast toast = Toast.makeText(this, getResources().getStringArray(R.array.dictionary_names)[languageIndex], Toast.LENGTH_SHORT);
			toast.show();
			searchThread.search(searchView.getQuery().toString(), false);
		}
	}
	
	/**
	 * Each start drops the old SearchQuery and starts a new search thread. StartupChecker is told
	 * whether the left drawer is closed.
	 */
	@Override
	public final void onStart() {
		active = false;
		super.onStart();
		dictionaryCache = null;
		searchThread = new SearchThread(this);
		searchThread.start();

		boolean leftClosed = !((DrawerLayout)findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
		new StartupChecker(this, leftClosed);
	}
	
	@Override
	public final void onStop() { 
		// Saves the list scroll state. An empty list has no child 0, so scrollTop falls back to 0.
		ListFragment fragment = (ListFragment)getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
		if(fragment != null) {
			scrollIndex = fragment.getListView().getFirstVisiblePosition();
            View v = fragment.getListView().getChildAt(0);
            scrollTop = (v == null) ? 0 : v.getTop();
		}
		
		// The dictionary database is closed under the same monitor used in applyPendingQuery's
		// readiness checks and applyLanguage.
		if(dictionaryCache != null) {
			synchronized (dictionaryCache) {
				dictionaryCache.opened = false;
				dictionaryCache.database.close();
			}
		}
		// The insert helper is closed and nulled so that saveHistory creates a new one on the next
		// open database.
		if(historyStore != null) {
			DatabaseUtils.InsertHelper insertHelper = (DatabaseUtils.InsertHelper) historyStore.insertHelper;
			if(insertHelper != null) {
				insertHelper.close();
				historyStore.insertHelper = null;
			}
			((SQLiteDatabase) historyStore.database).close();
			((WordsDatabaseHelper) historyStore.helper).close();
		}
		// Setting stopped and clearing the queued query under the thread's monitor, then
		// notifyAll, wakes a thread that is waiting and lets it exit.
		synchronized (searchThread) {
			searchThread.stopped = true;
			searchThread.pendingQuery = null;
			searchThread.notifyAll();
		}		
		// Saves languageIndex so that onAccept can restore it on the next start.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_chosen_dic_language", languageIndex);
		editor.commit();
		super.onStop(); 
	}

	/**
	 * A query submitted but not yet stored is written here. load runs first because onStop closed
	 * the history database. Within this class, saveHistory is called only from here.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if(pendingHistoryItem != null) {
			historyStore.load();
			saveHistory();
			DatabaseUtils.InsertHelper insertHelper = (DatabaseUtils.InsertHelper) historyStore.insertHelper;
			if(insertHelper != null) {
				insertHelper.close();
				historyStore.insertHelper = null;
			}
			((SQLiteDatabase) historyStore.database).close();
			((WordsDatabaseHelper) historyStore.helper).close();
		}
	}
	
	/**
	 * The held query comes from the thread's queued query, otherwise its current query, otherwise
	 * the existing pendingQuery. The trimmed box text is stored under the null key only when it is
	 * non-empty.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("to_chinese", toChinese);
		if(searchThread != null) {
			if(searchThread.pendingQuery != null)
				pendingQuery = searchThread.pendingQuery;
			else if(searchThread.currentQuery != null)
				pendingQuery = searchThread.currentQuery;
		}
		
		savedInstanceState.putString("text_to_load", pendingQuery);
		String query = searchView.getQuery().toString().trim();
		if(!query.equals("")) savedInstanceState.putString(null, query);
	}

	/**
	 * Picks the light menu only for theme "lt", then refreshes labels. applyLanguage(false) may
	 * also reopen the dictionary. If onAccept already ran before the menu existed, the search
	 * icons and box are enabled here.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String theme = prefs.getString("pref_key_theme", "dk");
		int layoutId = theme.equals("lt") ? R.menu.searchable_light : R.menu.searchable;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(layoutId, menu);
		updateLanguageLabels(toChinese);
		applyLanguage(false);
		if(active) {
			if (optionsMenu != null) optionsMenu.setGroupVisible(R.id.active_search_icons, true);
			if (searchView != null) searchView.setEnabled(true);
		}
        return true;
	}

    /**
     * Returning true marks every item as handled, including those not matched below.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) return true;

    	// Handle action buttons
        switch(item.getItemId()) {
	        // Flips the search direction. A non-empty query hides the shown results and runs again
	        // in the new direction, and a toast names the direction from the reversed or normal
	        // notification array.
	        case R.id.menu_action_change_language:
	        	boolean newValue = !toChinese;
	        	if(newValue != toChinese) {
		        	toChinese = newValue;
		        	EntryView.highlightEnabled = toChinese;
		        	updateLanguageLabels(toChinese);
					String query = searchView.getQuery().toString().trim();
					if(!query.equals("")) {
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.result_fragment_container);
						if(fragment != null && fragment.isVisible()) {
					        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					    	transaction.hide(fragment);
							transaction.commit();
						}
						searchThread.search(query, false);
					}
		        	int langId = toChinese ? R.array.language_notification_rev : R.array.language_notification;
		        	Toast toast = Toast.makeText(this, getResources().getStringArray(langId)[languageIndex], Toast.LENGTH_SHORT);
					toast.show();
	        	}
				break;
	        // Advances to the next installed dictionary, wrapping at the end. For example, with
	        // three dictionaries where only 0 and 2 are installed, index 2 becomes 0. The loop
	        // relies on at least one dictionary being installed, which onAccept establishes.
	        case R.id.menu_action_next_dictionary:
				int defaultIndex = this.languageIndex;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				do {
					languageIndex++;
					if (languageIndex >= dictionaries.size()) languageIndex = 0;
				} while (prefs.getInt(((DictionaryDescriptor)dictionaries.get(languageIndex)).name, 0) == 0);
				// no other dictionary installed -> offer download of the missing ones
				if(defaultIndex == languageIndex) {
					// Returning to the starting index means no other dictionary is installed, so
					// the dialog offers every dictionary whose preference value is 0.
					LinkedList<DictionaryDescriptor> download = new LinkedList<DictionaryDescriptor>();
					prefs = PreferenceManager.getDefaultSharedPreferences(this);
					Iterator it = dictionaries.iterator();
					while(it.hasNext()) {
						DictionaryDescriptor dd = (DictionaryDescriptor) it.next();
						if (prefs.getInt(dd.name, 0) == 0) download.add(dd);
					}
					showDictionaryDialog(true, download, false, prefs.getBoolean(getString(R.string.key_use_ext_storage), false));
					break;
				}
				applyLanguage(true);
	        	break;
            // Speaking in the dictionary language when toChinese, otherwise in Mandarin. Only one
            // result is asked for, under request code 22, which onActivityResult handles.
            case R.id.action_voice_search:
            	if (!speechAvailable) {
            		Toast.makeText(this, R.string.voice_recognition_device_not_found, Toast.LENGTH_SHORT).show();
            		break;
            	}
            	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                String hintString = (toChinese) ?
                        getString(R.string.say_word) + " " + getResources().getStringArray(R.array.voice_search_prompt_dictionary_target)[languageIndex] + " " + getString(R.string.and_also_tapping)
                        : getString(R.string.say_word_prompt) + " " + getResources().getStringArray(R.array.voice_search_prompt_dictionary_query)[languageIndex] + ".";
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, hintString);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, toChinese ? ((DictionaryDescriptor) dictionaries.get(languageIndex)).speechLocale : (traditionalChinese ? "cmn-Hant-TW" : "cmn-Hans-CN"));
                startActivityForResult(intent, 22);
            	break;
        }
        return true;
    }

	/**
	 * Code 22 puts the first spoken result in the box and submits it, which goes through
	 * onQueryTextSubmit and records history. Request 777 with result 55 re-runs the current text.
	 * With result 44 the activity restarts itself.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 22 && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(thingsYouSaid.size() > 0) {
            	this.pendingQuery = thingsYouSaid.get(0);
            	searchView.setQuery(pendingQuery, true);
            	pendingQuery = null;
            }
        }
        
        else if (requestCode == 777) {
			// Generic refresh
			if (resultCode == 55) {	
				pendingQuery = searchView.getQuery().toString();
            	queryChanged = true;
            	applyPendingQuery();
			}
			
			else if(resultCode == 44) {
				// The restart reuses this intent. Query and scroll extras are added only for
				// non-empty text, and onCreate reads them back.
				Intent in = getIntent();
				String query = searchView.getQuery().toString();
				if (!query.equals("")) {
					in.putExtra("text_to_load", query);
					in.putExtra("scroll_index", scrollIndex);
					in.putExtra("scroll_top", scrollTop);
				}
				finish();
				startActivity(in);
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The task is detached before it is handed to the next instance, which attaches it in
	 * onCreate.
	 */
	@Override
    public final Object onRetainCustomNonConfigurationInstance() {
    	if (retainedTask != null) retainedTask.detach();
    	return retainedTask;
    }

	/**
	 * Takes a View, as a layout onClick handler requires. It clears the box without submitting and
	 * asks for the soft keyboard.
	 */
	public void emptySearchField(View v) {
		searchView.setQuery("", false);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchView, 0);
	}
	
	public String pendingHistoryItem;
	
	/**
	 * Writes pendingHistoryItem in one transaction. Any existing row with the same text is
	 * deleted, then the item is inserted with a new _id. After that, rows beyond historyLimit are
	 * trimmed, keeping the highest ids. For example, with limit "3" and ids 1 to 4, id 1 is
	 * removed.
	 */
	public final void saveHistory() {
		if(pendingHistoryItem == null) return;
		String item = pendingHistoryItem.trim();
		SQLiteDatabase database = (SQLiteDatabase) historyStore.database;
		database.beginTransaction();
		try {
			// The insert helper is made lazily and kept on the store. onStop and onDestroy close
			// it.
			if ((DatabaseUtils.InsertHelper) historyStore.insertHelper == null) {
				historyStore.insertHelper = new DatabaseUtils.InsertHelper(database, "history");
			}
			// move an already stored item to the end
			database.delete("history", "history_item = ?", new String[] {item});
			DatabaseUtils.InsertHelper insertHelper = (DatabaseUtils.InsertHelper) historyStore.insertHelper;
			insertHelper.prepareForInsert();
			insertHelper.bind(insertHelper.getColumnIndex("history_item"), item);
			// A -1 result throws. The catch swallows it, so setTransactionSuccessful is skipped
			// and endTransaction rolls back the delete as well.
			if (insertHelper.execute() == -1L) {
				throw new Exception("Error occurred when adding a new history item (-1 returned).");
			}
			// keep only the newest items
			database.delete("history", "_id NOT IN (SELECT _id FROM history ORDER BY _id DESC LIMIT ?)",
					new String[] {(String) historyStore.historyLimit});
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		// The item is cleared whether or not the write succeeded.
		pendingHistoryItem = null;
	}

	/**
	 * Dropping the task reference lets checkDictionaries offer dialogs again.
	 */
	@Override
	public final void onDecline() { retainedTask = null; }

	/** The update offer was declined for good ("not needed"): search with the installed dictionaries. */
	public final void dismissUpdateChecks() { onAccept(); }

	/**
	 * Turns search on. It restores the saved dictionary index and moves past any uninstalled ones,
	 * wrapping around. It then opens or reopens SearchQuery, enables the menu and box, loads
	 * history and runs any held query.
	 */
	@Override
	public final void onAccept() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		languageIndex = prefs.getInt("last_chosen_dic_language", 0);
		// For example, with a saved index of 1, dictionary 1 uninstalled and dictionary 2
		// installed, the index becomes 2. This loop needs at least one installed dictionary to
		// end.
		final LinkedList<DictionaryDescriptor> installed = dictionaries;

	    // skip dictionaries that are not installed
    	while(prefs.getInt(((DictionaryDescriptor)installed.get(languageIndex)).name, 0) == 0) {
    		languageIndex++;
    		if (languageIndex >= installed.size()) languageIndex = 0;
    	}

    	if(dictionaryCache == null) {
    		dictionaryCache = new SearchQuery(this, languageIndex, pronunciationType);
    		dictionaryCache.open();
		} 
		else if(!dictionaryCache.opened) {
			dictionaryCache.open();
		}

    	if(optionsMenu != null) optionsMenu.setGroupVisible(R.id.active_search_icons, true);
    	// A menu made while a start-up dialog was up names the dictionary of the old languageIndex.
    	if(optionsMenu != null) applyLanguage(false);
    	// active is set only after the dictionary is open, so submits are ignored until then.
    	if(searchView != null) searchView.setEnabled(true);
		active = true;

		if (historyStore == null) historyStore = new HistoryStore(this);
		historyStore.load();
		
	    applyPendingQuery();
	}
	
	/**
	 * Returning false leaves text changes to the SearchView's default handling. No live search
	 * runs while typing.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
        return false;
    }

	@Override
	public boolean onQueryTextSubmit(final String query) {
		// Trimmed, lowercased with the default locale, and square brackets stripped, e.g. "  [Ni]
		// Hao " becomes "ni hao". If the result is empty, or search is off (no dictionary open),
		// false is returned and nothing is searched or recorded.
		final String modQuery = query.trim().toLowerCase().replaceAll("[\\[\\]]", "");
		// Returning true tells SearchView the submit was handled.
		if(!active || modQuery.length() == 0) return false;
		
		// Each submit overwrites the item, so only the latest unsaved query reaches saveHistory in
		// onDestroy.
		pendingHistoryItem = modQuery;
		searchThread.search(modQuery, false);
		return true;
    }
	
	/**
	 * Decides on start-up what to offer. It first clears the installed mark of any dictionary
	 * whose database file is gone. It then either shows a download or update dialog and returns,
	 * or falls through to onAccept. onAccept is also reached when an optional update is put off to
	 * a later day.
	 */
	public final void checkDictionaries () {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

		// dictionaries offered for download or update
		LinkedList<DictionaryDescriptor> toUpdate = dictionaries;
		boolean downloadRequired;
		boolean updates = false;

		// Any pronunciation value other than "pi", including a changed default string, gives type
		// 1.
		pronunciationType = (p.getString("pref_key_type_of_pronunciation", getString(R.string.pref_def_pinyin)).equals("pi") ? 0 : 1);

		boolean installed = p.getBoolean(getString(R.string.key_every_thing_installed), false);
		if(installed) {
			// reset dictionaries whose database file is missing
			boolean external = p.getBoolean(getString(R.string.key_use_ext_storage), false);
			// Files are looked for in external dictionary storage or the app files directory, as
			// the preference selects.
			File dataDir = (external ? AppUtils.getExternalDictionaryDir(this) : this.getFilesDir());
			boolean found = false;
			if(dataDir != null) {
				Iterator dicIterator = dictionaries.iterator();
				while (dicIterator.hasNext()) {
					DictionaryDescriptor dd = (DictionaryDescriptor)dicIterator.next();
					if(p.getInt(dd.name, 0) == 0) continue;
					File f = new File(dataDir, dd.plainDbName());
					if(f.exists()) {
						found = true;
					} else {
						p.edit().putInt(dd.name, 0).commit();
					}
				}
			}
			// When no installed dictionary's file exists, or the directory is null, everything
			// counts as not installed.
			if (!found) {
				p.edit().putBoolean(getString(R.string.key_every_thing_installed), false).commit();
				installed = false;
			}
		}

    	// A running download task from a previous instance suppresses every dialog.
    	if (retainedTask != null) {
    		// do nothing
    	} else {
	    	if (installed) {
	    		toUpdate = new LinkedList<DictionaryDescriptor>();
		    	boolean autoupdate = p.getBoolean("pref_key_check_dictionary_updates", true);
				Iterator it = dictionaries.iterator();
	    		downloadRequired = false;
		        while(it.hasNext()) {
		            DictionaryDescriptor dd = (DictionaryDescriptor) it.next();
		            int usage = p.getInt(dd.name, 0);

		            if (usage == 0) continue;
	    			dd.usageCount = usage;

	    			// With auto-update on, any installed value below versionNumber is offered, for
	    			// example value 2 with version 3. With it off, only values below 2 are
	    			// offered. Values below 2 always make the download required.
	    			if (autoupdate) {
				    	if (usage < dd.versionNumber) {
							toUpdate.add(dd);
							updates = true;
							if (usage < 2) downloadRequired = true;
				    	}
	    			} else {
	    				if (usage < 2) {
	    					toUpdate.add(dd);
	    					updates = true;
	    					downloadRequired = true;
	    				}
	    			}
		        }
			} else {
	    		// With nothing installed, toUpdate stays the full static list and updates stays
	    		// false.
	    		downloadRequired = true;
	    	}

			if (!installed || updates) {
				if (updates) {
					// An optional update is shown once the deadline or the stored random day has
					// passed. Otherwise the first check picks that day.
					if (!downloadRequired) {
				    	Date dt = new Date();
				    	long lastDue = p.getLong("update_border", 0);
				    	if (dt.after(updateDeadline) || ((lastDue != 0) && dt.after(new Date(lastDue)))) {
				    		showDictionaryDialog(false, toUpdate, downloadRequired, p.getBoolean(getString(R.string.key_use_ext_storage), false));
				    		return;
				    	}

				    	if (lastDue == 0) {
				    		// pick a random day before the deadline for offering the update
				    		int length = (int)((updateDeadline.getTime() - dt.getTime()) / 1000 / 60 / 60 / 24);
				    		// The day offset is drawn uniformly from 0 to length, inclusive. For
				    		// example, with 10 whole days left, nextInt(11) gives 0 to 10. Here
				    		// the deadline has not passed, so length is not negative.
				    		Random rndGen = new Random();
				    		int rnd = rndGen.nextInt(length+1);
				    		long epoch = dt.getTime() + (rnd * 1000l * 60l * 60l * 24l);
				    		new Date(epoch).toString(); // debug
				    		p.edit().putLong("update_border", epoch).commit();
				    		// A draw of 0 means the offer is due today, so the dialog shows at
				    		// once.
				    		if (rnd == 0) {
					    		showDictionaryDialog(false, toUpdate, downloadRequired, p.getBoolean(getString(R.string.key_use_ext_storage), false));
					    		return;
				    		}
				    	}
			    	} else {
						// A required update is shown at once, with no random delay.
						showDictionaryDialog(false, toUpdate, downloadRequired, p.getBoolean(getString(R.string.key_use_ext_storage), false));
			    		return;
			    	}
				} // updates

				// Reached only with nothing installed. The confirm dialog offers all dictionaries
				// as a required download.
				if (!installed) AppUtils.showConfirmDialog(this, getString(R.string.message_download_dictionaries), new SearchDialogListener(this, installed, toUpdate, downloadRequired, 0), new AlertClickListener(this, 1), new CancelListener(this));
			}
    	}

		// Also runs after an optional update is postponed, so searching starts with the current
		// dictionaries.
		if (installed) { // zacni search
			onAccept();
		}
	}

    /**
     * Builds one row per dictionary, with its name, size, version and description. Names come from
     * dictionaries.indexOf, so list entries must be the same objects as in the static list. Update
     * rows start checked. Rows below version 2 are locked with a red warning. Download rows start
     * unchecked and are toggled by tapping the text.
     */
    public final void showDictionaryDialog(final boolean asNew, final LinkedList<DictionaryDescriptor> list, boolean downloadRequired, boolean isExt) {
		LinearLayout parent = new LinearLayout(this);
		parent.setBackgroundColor(0xFFFFFFFF);
		parent.setOrientation(LinearLayout.VERTICAL);
		DictionaryDescriptor[] dictionaries_info = new DictionaryDescriptor[list.size()];
		CheckBox[] checkboxes = new CheckBox[list.size()];
		for(int i = 0; i < list.size(); i++) {
			DictionaryDescriptor dd = (DictionaryDescriptor)list.get(i);
			dictionaries_info[i] = dd;
		}
		for(int i = 0; i < dictionaries_info.length; i++) {
			DictionaryDescriptor dd = dictionaries_info[i];
			
			TextView title = new TextView(this);
			int index = (dictionaries.indexOf(dd));
			title.setText(getResources().getStringArray(R.array.dictionary_names)[index]);
			title.setTextColor(0xFF000000);
			title.setTextSize(20);
			
			String info = getString(R.string.size) + " "+ dd.downloadSize + ", " +
					getString(R.string.version) + " " + dd.versionNumber +'\n' +
					getResources().getStringArray(R.array.dictionary_descriptions)[index];
			
			TextView description = new TextView(this);
			description.setTextColor(0xFF000000);
			description.setText(info);

			LinearLayout inner = new LinearLayout(this);
			inner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			inner.setOrientation(LinearLayout.HORIZONTAL);
			inner.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout left = new LinearLayout(this);
			left.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			left.setOrientation(LinearLayout.VERTICAL);
			left.addView(title);
			left.addView(description);

			checkboxes[i] = new CheckBox(this);
			checkboxes[i].setChecked(!asNew);
			if (asNew || (dd.usageCount >= 2)) {
				final CheckBox box = checkboxes[i];
			    left.setOnClickListener(new ImportHost(4, box));
			} else {
				TextView warning = new TextView(this);
				warning.setTextColor(0xFFFF0000);
				warning.setText(getString(R.string.update_top_suggestion));
				left.addView(warning);
				checkboxes[i].setEnabled(false);
			}

			inner.addView(left);
			inner.addView(checkboxes[i]);
			parent.addView(inner);
		}
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
	    b.setTitle((asNew ? getString(R.string.downloading_dictionaries_title) : getString(R.string.updating_dictionaries_title)));

	    ScrollView sv = new ScrollView(this);
	    sv.addView(parent);
	    b.setView(sv);
	    // The checkbox array is handed to the approve listener, which reads the user's choices
	    // from it.
	    DialogInterface.OnClickListener approve = new DictionarySelectListener(this, checkboxes, list, asNew, isExt, downloadRequired);
	    b.setPositiveButton(getString(asNew ? R.string.download_dictionaries_action : R.string.update_dictionaries_action), approve);
	    DialogInterface.OnClickListener decline = new DismissListener(this, downloadRequired);
	    b.setNegativeButton(getString(R.string.cancel), decline);

	    // The not-needed button exists only for an update dialog that is not required.
	    if (!asNew && !downloadRequired) {
			// The not-needed button appears only on an optional update dialog.
			b.setNeutralButton(getString(R.string.dictionary_not_needed_action),
					new DialogActionListener(3, this));
	    }
	    b.setCancelable(true);
	    // Cancelling the dialog gets the same downloadRequired value as the cancel button's
	    // listener.
	    b.setOnCancelListener(new CancelDismissListener(this, downloadRequired));
	    AlertDialog dialog = b.create();
	    dialog.show();
	}
}
