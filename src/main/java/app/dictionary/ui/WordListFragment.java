/*
 * Shows a list of dictionary entries in which several rows can be checked at once. On first
 * creation the list comes from the arguments, and afterwards from saved state, both under
 * "words_key". onSaveInstanceState writes it back under that key.
 */
package app.dictionary.ui;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.ChineseEntry;
import app.flashcards.ListAdapter;

import java.io.Serializable;
import java.util.List;

public class WordListFragment extends ListFragment {

    /**
     * Entries the list shows; replaced in onActivityCreated.
     */
    public List<ChineseEntry> items;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            items = (List<ChineseEntry>) this.getArguments().getSerializable("words_key");
        } else {
            items = (List<ChineseEntry>) savedInstanceState.getSerializable("words_key");
        }

        // Rows must not take focus, so that taps reach the list's item handling.
        this.getListView().setItemsCanFocus(false);
        this.getListView().setFastScrollEnabled(true);
        this.setEmptyText(this.getActivity().getString(R.string.no_words_in_category));
        this.setListAdapter(new ListAdapter(2, WordListFragment.this));
        // Multiple choice lets several rows be checked at once, which WordRowView reflects through
        // Checkable.
        this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The long tap opens the host activity's context menu (edit).
        registerForContextMenu(this.getListView());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Throws ClassCastException unless the list's class is Serializable.
        outState.putSerializable("words_key", (Serializable) items);
    }
}
