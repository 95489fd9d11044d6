package app.dictionary.ui;

import android.os.Bundle;

import androidx.fragment.app.r0_2;

import app.dictionary.model.ChineseEntry;
import app.flashcards.ListAdapter;

import java.io.Serializable;
import java.util.List;

public class WordListFragment extends r0_2 {

    public List<ChineseEntry> items;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start reads the words from the arguments; a recreation reads them from saved
        // state under the same key.
        if (savedInstanceState == null) {
            items = (List<ChineseEntry>) this.getArguments().getSerializable("words_key");
        } else {
            items = (List<ChineseEntry>) savedInstanceState.getSerializable("words_key");
        }

        this.g();
        this.e.setItemsCanFocus(false);
        this.g();
        this.e.setFastScrollEnabled(true);
        this.i(this.getActivity().getString(2131624199));
        this.j(new ListAdapter(2, WordListFragment.this));
        this.g();
        // Mode 2 lets several rows be checked at once, which WordRowView reflects through
        // Checkable.
        this.e.setChoiceMode(2);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved under the key the arguments use, so either source restores the same way.
        outState.putSerializable("words_key", (Serializable) items);
    }
}
