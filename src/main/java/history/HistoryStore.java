/*
 * Opens history.db through WordsDatabaseHelper and reads the history table into HistoryItem
 * objects. load must run before getItems, because database is null until load has run.
 */
package history;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.database.WordsDatabaseHelper;
import app.dictionary.model.HistoryItem;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.ArrayList;

/**
 * The search history database (table history) of SearchActivity.
 */
public final class HistoryStore {
    public final SearchActivity activity;
    public WordsDatabaseHelper helper;
    public SQLiteDatabase database;
    public DatabaseUtils.InsertHelper insertHelper;
    /** how many items saveHistory keeps */
    public final String historyLimit = "50";

    public HistoryStore(SearchActivity activity) {
        this.activity = activity;
    }

    /** Opens the database unless it is open already. */
    public final void load() {
        // An open connection is kept, so repeated calls create no second helper. A connection that
        // has been closed is reopened with a new helper.
        if (database != null && database.isOpen()) return;
        helper = new WordsDatabaseHelper(activity, "history.db", null, 1);
        database = helper.getWritableDatabase();
    }

    /** The stored items, newest first. */
    public final ArrayList getItems() {
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        // Columns 0 and 1 of the cursor follow this projection order. Sorting by _id DESC puts the
        // highest id, the latest insert, first.
        Cursor c = database.query("history", new String[] {"_id", "history_item"}, null, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            HistoryItem key = new HistoryItem();
            key.id = c.getInt(0);
            key.label = c.getString(1);
            items.add(key);
        }
        // An empty table gives an empty list. The cursor is closed only after every row has been
        // copied.
        c.close();
        return items;
    }
}
