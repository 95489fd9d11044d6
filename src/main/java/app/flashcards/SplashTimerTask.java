/*
 * Timer task that ends the splash screen: it finishes the held SplashScreenActivity and starts
 * SearchActivity from it. It runs on the timer's thread, and the volatile field makes the activity
 * set in the constructor visible there.
 */
package app.flashcards;

import android.content.Intent;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SplashScreenActivity;

import java.util.TimerTask;

public final class SplashTimerTask extends TimerTask {
  public volatile SplashScreenActivity activity;
  public SplashTimerTask(SplashScreenActivity theActivity) {
    activity = theActivity;
  }
  @Override
  public final void run() {
    activity.finish();
    activity.startActivity(new Intent( activity, SearchActivity.class));
  }
}
