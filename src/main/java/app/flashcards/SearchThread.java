/*
 * Background search worker for SearchActivity. search stores only the latest non-empty query and
 * wakes the thread; run takes it, searches the shared dictionary cache and hands the results to
 * the UI thread. A newer query overwrites an older one that is still waiting, so typing quickly
 * runs fewer searches.
 */
package app.flashcards;

import app.callbacks.UiUpdateRunnable;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

import java.util.ArrayList;
import java.util.Date;

public final class SearchThread extends Thread {
  public final SearchActivity activity;
  public String pendingQuery = null;
  public Long pendingTime = null;
  public String currentQuery;
  public Long queryTime = null;
  public boolean fullMatch;
  public ArrayList results;
  public boolean stopped = false;

  public SearchThread(SearchActivity theActivity) {
    this.activity = theActivity;
  }

  /**
   * Empty queries are dropped; pendingTime records when the query arrived, for the history check
   * in run.
   */
  public final synchronized void search(String query, boolean theFullMatch) {
    if (query.length() > 0) {
      pendingQuery = query;
      fullMatch = theFullMatch;
      pendingTime = new Date().getTime();
      notifyAll();
    }
  }

  @Override
  public final void run() {
    for (; ; ) {
      boolean currentFullMatch;
      synchronized (this) {
        if (stopped) return;
        // Sleeps until search or another notify; if no query exists after waking, the thread ends.
        if (pendingQuery == null) {
          try {
            wait();
          } catch (InterruptedException ignored) {
          }
        }
        // A single character waits a bit for more input.
        if ((pendingQuery != null) && (pendingQuery.length() == 1)) {
          try {
            wait(1000);
          } catch (InterruptedException ignored) {
          }
        }
        // A query typed during the one-second wait replaces the single character before it is
        // taken.
        if (pendingQuery != null) {
          currentQuery = pendingQuery;
          queryTime = pendingTime;
          currentFullMatch = fullMatch;
          pendingQuery = null;
          pendingTime = null;
        } else {
          return;
        }
      }
      results = null;
      // Locks the cache so only one thread uses it at a time; if it is not opened, results stay
      // null and null is still posted.
      synchronized (activity.dictionaryCache) {
        String queryString = currentQuery;
        if (activity.dictionaryCache.opened) {
          activity.traditionalChinese.getClass();
          results = activity.dictionaryCache.search(queryString, activity, currentFullMatch);
        }
      }

      // updating UI

      Long history = this.activity.historyTimestamp;
      // Results are shown only if no history entry was opened after the query arrived.
      if ((history == null) || (history < this.queryTime)) {
        final SearchActivity ac = activity;
        ac.runOnUiThread(new UiUpdateRunnable(ac, results, currentQuery));
      }
      currentQuery = null;
    }
  }
}
