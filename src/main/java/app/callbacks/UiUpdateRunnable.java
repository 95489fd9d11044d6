/*
 * Takes the results and query of one search, adds the activity's search direction, dictionary
 * index and any pending scroll position, and packs them into the arguments Bundle of a fresh
 * SearchResultsFragment. That fragment then replaces whatever the result container held, with a
 * fade. The activity is read and its queryChanged flag cleared, so a saved scroll position is used
 * once.
 */
package app.callbacks;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.ui.SearchResultsFragment;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.ArrayList;

/**
 * Puts the search thread's results on screen, in a new results fragment in the result container,
 * and saves the submitted query in history.
 */
public final class UiUpdateRunnable implements Runnable {
    public final SearchActivity activity;
    public final ArrayList results;
    public final String query;

    public UiUpdateRunnable(SearchActivity activity, ArrayList results, String query) {
        this.activity = activity;
        this.results = results;
        this.query = query;
    }

    @Override
    public final void run() {
        SearchActivity a = activity;
        // null: the dictionary was closed before the search ran
        if (results == null) return;
        // A relaunch or a settings refresh restores the list position it saved.
        int scrollIndex = 0, scrollTop = 0;
        // queryChanged is cleared here, so the saved position applies only to the first results
        // shown after it was set; every later search starts at index 0, offset 0.
        if (a.queryChanged) {
            scrollIndex = a.scrollIndex;
            scrollTop = a.scrollTop;
            a.queryChanged = false;
        }
        // A new fragment each time: it reads the text sizes from the settings when it is created.
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment fragment = new SearchResultsFragment();
        Bundle data = new Bundle();
        // The list travels as a Serializable in the fragment's arguments, which the fragment gets
        // back if it is recreated.
        data.putSerializable("results", results);
        data.putString("searched_text", query);
        data.putBoolean("to_chinese", a.toChinese);
        data.putInt("dictionary", a.languageIndex);
        data.putInt("scroll_index", scrollIndex);
        data.putInt("scroll_top", scrollTop);
        fragment.setArguments(data);
        // replace drops the fragment that was in the container, so only the latest search's
        // results stay on screen.
        fm.beginTransaction().replace(R.id.result_fragment_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        // The null and isOpen checks skip saving when the history store or its database is absent
        // or closed; the results are still shown.
        if (a.historyStore != null && a.historyStore.database != null && a.historyStore.database.isOpen())
            a.saveHistory();
    }
}
