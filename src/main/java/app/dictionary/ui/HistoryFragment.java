/*
 * Lists earlier searches and lets the user run them again or delete them. On first creation the
 * list comes from the fragment arguments, and afterwards from saved state, both under
 * "history_items". Each row position indexes straight into items. Tapping a row, or choosing open
 * from its context menu, hands the item's label to the search activity's search thread. Remove
 * deletes the row from the history table, drops it from items and rebuilds the adapter.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.HistoryItem;
import app.flashcards.ListAdapter;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.io.Serializable;
import java.util.List;

public class HistoryFragment extends ListFragment {

    public SearchHost host;
    public List<HistoryItem> items;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity is not a SearchHost; the handlers
        // below cast host further to SearchActivity.
        host = (SearchHost) activity;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        getListView();
        setEmptyText(getText(R.string.no_history));
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        ((SearchActivity) host).searchThread.search(items.get(position).label, true);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.history_context_menu, menu);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position is the row that was long-pressed, so it must equal that item's index in
        // items.
        HistoryItem key = items.get(info.position);

        int itemId = item.getItemId();
        if (itemId == R.id.history_open) {
            ((SearchActivity) host).searchThread.search(key.label, true);
            return true;

        } else if (itemId == R.id.history_remove) {
            SQLiteDatabase db = ((SearchActivity) host).historyStore.database;
            // The history row is matched by _id against the key's id field.
            db.delete("history", "_id = ?", new String[]{String.valueOf(key.id)});
            // List.remove(Object) drops the first element equal to key; setting a new adapter
            // makes the view stop showing the removed row.
            items.remove(key);
            setListAdapter(new ListAdapter(1, HistoryFragment.this));
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The cast throws ClassCastException unless the list's class is Serializable.
        outState.putSerializable("history_items", (Serializable) items);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        List<HistoryItem> newItems;

        if (savedInstanceState == null) {
            newItems = (List<HistoryItem>) getArguments().getSerializable("history_items");
        } else {
            newItems = (List<HistoryItem>) savedInstanceState.getSerializable("history_items");
        }

        // The list view must be registered for onCreateContextMenu to run on a long press.
        registerForContextMenu(getListView());
        items = newItems;
        setListAdapter(new ListAdapter(1, HistoryFragment.this));

        super.onActivityCreated(savedInstanceState);
    }

    /** Runs r on the main thread after the events already queued. */
    public final void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
