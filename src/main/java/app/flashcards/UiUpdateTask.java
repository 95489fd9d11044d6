/*
 * Relabels the language direction when posted as a Runnable with the direction it was given.
 */
package app.flashcards;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * Shows the search direction that SearchQuery switched to on its own.
 */
public final class UiUpdateTask implements Runnable {
  public final SearchActivity activity;
  public final boolean toChinese;

  public UiUpdateTask(SearchActivity theActivity, boolean theToChinese) {
    activity = theActivity;
    toChinese = theToChinese;
  }

  @Override
  public final void run() {
    // With no options menu yet there is nothing to relabel, so the update is dropped, not
    // deferred.
    if (activity.optionsMenu != null) activity.updateLanguageLabels(toChinese);
  }
}
