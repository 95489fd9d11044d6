/*
 * Shows the vocabulary menu: six labelled icon rows in a ResultListAdapter, with taps handled by
 * ImportExportMenuListener. onCreate also keeps a process-wide cache of the show-pinyin preference
 * in static fields. AddActivity.saveWord reads this cache to choose the style columns of a new
 * word.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;

import java.util.ArrayList;
import java.util.Date;

import app.dictionary.ResultListAdapter;

import app.flashcards.ImportExportMenuListener;

import app.dictionary.model.LabeledIcon;

public class ImportExportActivity extends ListActivity {
  public static boolean settingLoaded;
  /**
   * Null until the first onCreate in this process. It is true when the stored preference is "1",
   * and "1" is also used when the preference is missing.
   */
  public static Boolean cachedPinyinSetting;
  /**
   * Time of the last reload, in milliseconds since the epoch, as given by Date.getTime.
   */
  public static long settingLoadedAt;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    
    // Example: days is 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int.
    final int secs = 1000;
    final int mins = 60 * secs;
    final int hours = 60 * mins;
    final int days = 24 * hours;
    
    // reload the cached setting when unknown, or when set and older than a day
    if (cachedPinyinSetting == null || (cachedPinyinSetting && new Date().getTime() - settingLoadedAt > 1*days)) {
      settingLoadedAt = new Date().getTime();
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      cachedPinyinSetting = sharedPref.getString(getString(R.string.pref_key_show_pinyin), "1").equals("1");
    }
    
    ArrayList menuItems = new ArrayList<LabeledIcon>();
    Resources res = getResources();
    
    // Row order sets the positions that ImportExportMenuListener receives on a tap.
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_books), res.getDrawable(R.drawable.open_file_icon)));
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_add_word), res.getDrawable(R.drawable.save_icon)));
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_categories), res.getDrawable(R.drawable.verified_chardata_icon)));
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_import), res.getDrawable(R.drawable.delete_verified_chardata_icon)));
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_share), res.getDrawable(R.drawable.share_collection_icon)));
    menuItems.add(new LabeledIcon(getString(R.string.vocabulary_delete_all), res.getDrawable(R.drawable.share_favorites_collection_icon)));
    
    ListAdapter adapter = new ResultListAdapter(this, menuItems);
    setListAdapter(adapter);
    
    getListView().setOnItemClickListener(new ImportExportMenuListener(this));
  }
}
