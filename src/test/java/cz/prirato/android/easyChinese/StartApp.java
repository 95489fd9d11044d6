/*
 * Runs the app end to end under Robolectric and prints the visible text of each screen. start()
 * brings up the dictionary server and builds the splash, then waits for the splash to finish. It
 * then builds SearchActivity from the intent the splash started and answers both start-up dialogs
 * with their negative buttons. After each step, show() prints the activity's window and every
 * dialog still showing, and print() walks the view tree depth first, writing out each non-empty
 * TextView.
 */
package cz.prirato.android.easyChinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.prirato.android.easyChinese.gui.activities.SearchActivity;
import cz.prirato.android.easyChinese.gui.activities.SplashScreenActivity;

/**
 * The start: runs the app from its launcher activity in Robolectric, with the dictionary server
 * stand-in, and prints what the screen shows, answering the first start's questions as a new user
 * would (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		DictionaryServer.start();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		show("SplashScreenActivity", splash);
		// The loop caps the wait at 100 × 100 ms, 10 s, so a splash that never finishes cannot
		// hang the run.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) // the splash hands over from its own Timer after 3.3 s
			Thread.sleep(100);
		Thread.sleep(100); // finish() comes just before startActivity()
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		// Runs the tasks posted to the main looper during setup, so the first start-up dialog is
		// up before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		show("SearchActivity", search);
		// a new user answers the first start's questions: Simplified characters, no FAQ for now
		for (String answer : new String[] {"Simplified", "No FAQ"}) {
			System.out.println(">>> " + answer);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			show("SearchActivity", search);
		}
	}

	static void show(String title, Activity activity) {
		System.out.println("=== " + title);
		print(activity.getWindow().getDecorView());
		// Dialogs already dismissed can still be in this list, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("--- dialog");
				print(dialog.getWindow().getDecorView());
			}
		}
	}

	static void print(View view) {
		// Returning here skips the whole subtree, since the children of a view that is not shown
		// are not shown either.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
