package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.preference.PreferenceManager;

import java.util.Date;
import java.util.Timer;

import app.flashcards.SplashTimerTask;
import cz.prirato.android.easyChinese.R;

/**
 * Splash screen shown when the application starts.
 */
public class SplashScreenActivity extends Activity {

	/**
	 * Kept in the saved state so a recreated instance does not schedule a second timer.
	 */
	public boolean intentScheduled = false;
	public SplashTimerTask task;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar); // makes the title bar
															// invisible
		setContentView(R.layout.activity_splash_screen);

		if (savedInstanceState != null) {
			// if the activity is recreated, don't set a new timer
			intentScheduled = savedInstanceState.getBoolean("key_intent_scheduled");
			// the running timer finishes this instance instead of the old one
			task = (SplashTimerTask) getLastNonConfigurationInstance();
			if (task != null) task.activity = this;
		} else {
			// on the first run, set the default settings
			SharedPreferences prefFirstRun = getSharedPreferences("_has_set_default_values", MODE_PRIVATE);
			// A separate preference file records that defaults were written, so this happens once
			// per install.
			if (!prefFirstRun.getBoolean("_has_set_default_values", false)) {
				// The flag is written only after inflation, so if inflation throws it is tried
				// again on the next launch.
				PreferenceManager.setDefaultValues(this, R.xml.settings, true);

				prefFirstRun.edit().putBoolean("_has_set_default_values", true).apply();
			}

			// show the splash screen only if it has been more than 24 hours
			// since the last start
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			long lastStart = prefs.getLong(getString(R.string.pref_key_last_splash), 0);
			Date now = new Date();
			// Example: a last start 20 hours ago gives 72,000,000 ms, which is below 86,400,000,
			// so the splash is skipped. On the first run lastStart is 0, so the splash is shown.
			if (now.getTime() - lastStart < 24 * 60 * 60 * 1000) {
				finish();
				startActivity(new Intent(this, SearchActivity.class));
				return;
			}
			// remember that we have started
			SharedPreferences.Editor editor = prefs.edit();
			// The timestamp is written only when the splash is shown, so the 24 hours are counted
			// from the last splash, not the last launch.
			editor.putLong(getString(R.string.pref_key_last_splash), now.getTime());
			editor.commit();
		}

		// animate the controls to appear slowly
		Animation fadeInMedium = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInMedium.setDuration(1000);
		View v1 = findViewById(R.id.splash_fade_in_view);
		Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		View v2 = findViewById(R.id.splash_slide_in_left_view);
		View v3 = findViewById(R.id.splash_slide_in_right_view);
		v1.startAnimation(fadeInMedium);
		v2.startAnimation(slideInLeft);
		v3.startAnimation(slideInRight);

		if (!intentScheduled) {
			// run the timer task after 3.3 seconds
			task = new SplashTimerTask(this);
			Timer timer = new Timer();
			// SplashTimerTask gets this activity and runs 3300 ms later on the Timer's own thread.
			timer.schedule(task, 3300);
			intentScheduled = true;
		}
	}

	@Override
	public final Object onRetainNonConfigurationInstance() {
		return task;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("key_intent_scheduled", intentScheduled);
	}

}
