/*
 * Holds what is needed to open one dictionary database: its index, the context and the
 * external-storage flag. It also carries the opened database, which SearchQuery.open stores here
 * and reuses.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class DatabaseHolder
{
    public int dictionaryIndex;
    public SQLiteDatabase database;
    public final Context context;
    public final boolean useExternalStorage;

    public static final String[] COLUMN_NAMES;
    public static final ArrayList COLUMNS;

    static {
        COLUMNS = new ArrayList();
        COLUMNS.add("_id");
        COLUMNS.add("traditional_chinese");
        COLUMNS.add("simplified_chinese");
        COLUMNS.add("pinyin");
        COLUMNS.add("english");
        // COLUMN_NAMES copies the five COLUMNS entries in the same order and is the projection
        // SearchQuery passes to every query.
        COLUMN_NAMES = new String[COLUMNS.size()];
        for (int i = 0; i < COLUMNS.size(); i++)
            COLUMN_NAMES[i] = (String) COLUMNS.get(i);
    }

    public DatabaseHolder(int n, Context context, boolean useExt) {
        this.context = context;
        this.useExternalStorage = useExt;
        this.dictionaryIndex = n;
    }
}
