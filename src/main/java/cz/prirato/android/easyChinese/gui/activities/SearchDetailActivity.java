package cz.prirato.android.easyChinese.gui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import java.util.List;

import app.dictionary.model.ChineseEntry;
import app.dictionary.model.TextSizes;

import app.dictionary.ui.SearchResultsFragment;
import app.dictionary.ui.WordDetailFragment;
import cz.prirato.android.easyChinese.R;

/**
 * Activity for showing single result from a list. Goes along with many
 * fragments
 */
public class SearchDetailActivity extends FragmentActivity {

	/**
	 * The search results. Contain all the data to be shown further.
	 */
	public List results;

	/**
	 * User preference for text sizes
	 */
	public TextSizes textSizes;
	/**
	 * The current position in search results which is being explored
	 */
	public Integer currentPosition;
	/**
	 * The current dictionary we're searching
	 */
	public int dictionaryIndex;



	/**
	 * Called when the activity is first created. Sets content view and other.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsActivity.applyThemeAndLanguage(this);
		super.onCreate(savedInstanceState);
		// in landscape, return the current position to the caller and finish
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentPosition = savedInstanceState.getInt("curPos");

			Intent intent = new Intent();
			intent.putExtra("curPos", currentPosition);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setContentView(R.layout.activity_search_detail);

			// The launching intent must carry results, text_sizes, curPos and dictionary, plus
			// to_chinese and pref_key_dictionary_chinese_entries, which createFragmentArguments
			// reads.
			Bundle b = getIntent().getExtras();
			results = (List) b.getSerializable("results");
			textSizes = (TextSizes) b.getSerializable("text_sizes");

			// If curPos is missing, getInt returns 0, the first result.
			currentPosition = b.getInt("curPos");
			dictionaryIndex = b.getInt("dictionary");

			// This must run after results and currentPosition are set, since it reads both.
			updateNavigationButtons();

			// show detail of word choosen in list
			WordDetailFragment fragment = new WordDetailFragment();
			fragment.setArguments(createFragmentArguments());

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.detail_container, fragment);
			ft.commit();
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String typeOfPronunciation = preferences.getString("pref_key_type_of_pronunciation",
				getString(R.string.pref_def_pinyin));
		// Only "pi" selects the first menu. Any other value, including the resource default,
		// selects the second.
		if (typeOfPronunciation.equals("pi")) {
			inflater.inflate(R.menu.result_menu_pinyin, menu);
		} else {
			inflater.inflate(R.menu.result_menu_zhuyin, menu);
		}
		return true;
	}

	/* Handle the menu buttons */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// get data for selected item
		ChineseEntry entry = (ChineseEntry) results.get(currentPosition);

		switch (item.getItemId()) {
		case R.id.menu_add_to_vocabulary:
			SearchResultsFragment.addToVocabulary(entry, this);
			return true;
		case R.id.menu_copy_traditional:
			SearchResultsFragment.copyToClipboard(this, entry.traditional.trim());
			return true;
		case R.id.menu_copy_simplified:
			SearchResultsFragment.copyToClipboard(this, entry.simplified.trim());
			return true;
		case R.id.menu_copy_pronunciation:
			SearchResultsFragment.copyToClipboard(this, entry.getPinyin().trim());
			return true;
		case R.id.menu_copy_definition:
			SearchResultsFragment.copyToClipboard(this, entry.getDisplayDefinition().trim());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Needs to update "current position" in search results
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saved so the landscape path can read it back and return it to the caller.
		outState.putInt("curPos", currentPosition);
		super.onSaveInstanceState(outState);
	}

	public void up(View v) {
		moveSelection(false);
	}

	public void down(View v) {
		moveSelection(true);
	}

	/**
	 * Disables buttons if the first or last record is selected
	 */
	public final void updateNavigationButtons() {
		// This is called before either button is touched, so an unset position fails here with a
		// clear message.
		if (currentPosition == null)
			throw new IllegalStateException("currentPosition has not been initialized");

		ImageButton up = (ImageButton) findViewById(R.id.button_up);
		ImageButton down = (ImageButton) findViewById(R.id.button_down);

		// With a single result, position 0 is also size - 1, so both buttons are disabled.
		if (currentPosition == 0 && currentPosition == results.size() - 1) {
			up.setEnabled(false);
			down.setEnabled(false);
		} else if (currentPosition == 0) {
			up.setEnabled(false);
			down.setEnabled(true);
		} else if (currentPosition == results.size() - 1) {
			up.setEnabled(true);
			down.setEnabled(false);
		} else {
			up.setEnabled(true);
			down.setEnabled(true);
		}
	}

	/**
	 * Moves the vocabulary selection by one up or down
	 * 
	 * @param down
	 *            - if true, selection moves one down, otherwise one step up
	 */
	public final void moveSelection(boolean down) {
		// At either end the move does nothing: no result is reported and the fragment is not
		// replaced.
		if (down && currentPosition < results.size() - 1) {
			currentPosition++;
		} else if (!down && currentPosition > 0) {
			currentPosition--;
		} else
			return;

		updateNavigationButtons();
		// report the current position to the calling activity
		Intent intent = new Intent();
		intent.putExtra("curPos", currentPosition);
		setResult(RESULT_OK, intent);

		WordDetailFragment fragment = new WordDetailFragment();
		fragment.setArguments(createFragmentArguments());

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.detail_container, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}



	/**
	 * Constructs the arguments for the detail fragment
	 */
	public final Bundle createFragmentArguments() {
		// to_chinese and the entries setting are copied from the launching intent. The word comes
		// from the current position in results.
		Bundle originalBundle = getIntent().getExtras();

		Bundle b = new Bundle();
		b.putSerializable("selected_word", (ChineseEntry) results.get(currentPosition));
		b.putBoolean("to_chinese", originalBundle.getBoolean("to_chinese"));
		b.putString("pref_key_dictionary_chinese_entries",
				originalBundle.getString("pref_key_dictionary_chinese_entries"));
		b.putInt("dictionary", dictionaryIndex);
		b.putSerializable("text_sizes", textSizes);
		return b;
	}


}
