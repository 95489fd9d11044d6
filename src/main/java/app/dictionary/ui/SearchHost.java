package app.dictionary.ui;

/**
 * The activity that hosts HistoryFragment (SearchActivity).
 */
public interface SearchHost {
}
