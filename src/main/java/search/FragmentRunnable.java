/*
 * Each run builds a new ListAdapter of kind 1 over the fragment and installs it. This replaces the
 * old adapter, so the list is redrawn from the new one.
 */
package search;

import app.dictionary.ui.HistoryFragment;
import app.flashcards.ListAdapter;

/**
 * Kind 1: shows the history fragment's new items.
 */
public final class FragmentRunnable implements Runnable {
    public final int kind;
    public final HistoryFragment fragment;

    public FragmentRunnable(int kind, HistoryFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setListAdapter(new ListAdapter(1, fragment));
    }
}
