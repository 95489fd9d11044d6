/*
 * Maps taps in the import/export menu list to actions by position, so the positions must follow
 * the order of the menu entries. Positions 0 to 3 open the book list, add, category list and
 * import screens. Positions 4 and 5 ask for confirmation first through
 * ImportExportConfirmListener, and 6 resets the pinyin setting at once; any other position does
 * nothing.
 */
package app.flashcards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.AddActivity;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportActivity;
import cz.prirato.android.easyChinese.gui.activities.ImportExportActivity;
import cz.prirato.android.easyChinese.gui.activities.ListOfBooksActivity;

import app.util.AppUtils;

public final class ImportExportMenuListener implements AdapterView.OnItemClickListener {
	
	public final ImportExportActivity activity;
	
	public ImportExportMenuListener(ImportExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		ImportExportActivity activity = this.activity;
		
		// Only the position matters here; the clicked view and the row id are ignored.
		switch (position) {			
			case 0: {
				Intent intent = new Intent(activity, ListOfBooksActivity.class);
				activity.startActivity(intent);
				break;
			}
			case 1: { //kart, ktere si uzivatel dal sam
				Intent intent = new Intent(activity, AddActivity.class);
				activity.startActivity(intent);
				break;
			}
			
			case 2: { //kategorie
				Intent intent = new Intent(activity, CategoriesListActivity.class);
				activity.startActivity(intent);
				break;
			}
			
			case 3: { //Import
				Intent intent = new Intent(activity, ImportActivity.class);
				activity.startActivity(intent);
				break;
			}
			
			case 4: { //Smaz vsechny casti
				// Action 1 makes ImportExportConfirmListener run the export FlashcardTask. Action 0
				// in the next case drops and recreates every table.
				ImportExportConfirmListener l = new ImportExportConfirmListener(activity, 1);
				AppUtils.showConfirmDialog(activity, activity.getString(R.string.vocabulary_share_question), l, null, null);
				break;
			}
			
			case 5: { //uplne vse smaz
				// Confirming this also resets the pinyin setting, as ImportExportConfirmListener
				// does for action 0.
				ImportExportConfirmListener l = new ImportExportConfirmListener(activity, 0);
				AppUtils.showConfirmDialog(activity, activity.getString(R.string.delete_all_data), l, null, null);
				break;
			}
			
			case 6: { //Zobraz pinyin
				// This does the same cache reset and stores the same "1" as action 0 of
				// ImportExportConfirmListener. Here settingLoadedAt is left unchanged and no
				// tables are touched.
				ImportExportActivity.cachedPinyinSetting = Boolean.TRUE;
				ImportExportActivity.settingLoaded = false;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(activity.getString(R.string.show_pinyin_setting), "1");
				editor.commit();
				break;
			}
		}
	}

};
