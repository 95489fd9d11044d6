/*
 * A plain holder that lets five arguments travel as one object; every field is public and unset
 * until assigned.
 */
package app.flashcards;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.LinkedList;

/**
 * The arguments of SearchActivity.showDictionaryDialog for DialogActionListener kind 2.
 */
public final class SearchDialogArgs {
    public SearchActivity activity;
    public boolean asNew;
    public LinkedList dictionaries;
    public boolean downloadRequired;
    public boolean useExternalStorage;
}
