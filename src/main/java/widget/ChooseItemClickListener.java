/*
 * One item-click listener serves three list screens, chosen by kind when it is constructed. owner
 * must be the Activity that hosts the list, because every branch casts it and starts screens from
 * it. Kind 2 reads the tapped Category from the activity's categories list, and kind 3 maps the
 * row position to a practice class. Any other kind acts as the navigation drawer, closing it
 * before starting the chosen screen.
 */
package widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.AboutApplicationActivity;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;
import cz.prirato.android.easyChinese.gui.activities.FAQActivity;
import cz.prirato.android.easyChinese.gui.activities.FlashcardsOfACategoryFragmentActivity;
import cz.prirato.android.easyChinese.gui.activities.ManageDictionariesPreferenceActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeMeasureWordsActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeReadingActivity;
import cz.prirato.android.easyChinese.gui.activities.PracticeWritingActivity;
import cz.prirato.android.easyChinese.gui.activities.SettingsActivity;

import app.dictionary.model.Category;

/**
 * Row taps of the list screens. Kind 2 opens the tapped category, kind 3 starts the tapped
 * practice (writing, reading, measure words, in list order), kind 4 is the navigation drawer of
 * SearchActivity.
 */
public final class ChooseItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Object owner;

    public ChooseItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = (Activity) owner;
        switch (kind) {
            case 2: {
                // position indexes categories directly, so the list must show categories in the
                // same order as that list. The category id is sent under category_key.
                Category category = (Category) ((CategoriesListActivity) activity).categories.get(position);
                Intent intent = new Intent(activity, FlashcardsOfACategoryFragmentActivity.class);
                intent.putExtra("category_key", category.id);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                // Positions 0 and 1 are writing and reading. Every other position, not only 2,
                // starts measure-word practice.
                Class<?> practice = position == 0 ? PracticeWritingActivity.class
                        : position == 1 ? PracticeReadingActivity.class : PracticeMeasureWordsActivity.class;
                activity.startActivity(new Intent(activity, practice));
                break;
            }
            // The drawer is closed before anything else, so it is shut when the user comes back.
            // This also happens for the preference-reset row.
            default: {
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, ManageDictionariesPreferenceActivity.class));
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, AboutApplicationActivity.class));
                        break;
                    // Request code 777 is returned with the result to the hosting activity's
                    // onActivityResult.
                    case 2:
                        // SearchActivity.onActivityResult handles the settings' results 44 and 55.
                        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 777);
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, FAQActivity.class));
                        break;
                    case 4:
                        // the author's site, as the About screen's credits name it
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.app-studio.example")));
                        break;
                    // Any position above 4 lands here. clear removes every key of the default
                    // preferences, and commit writes synchronously before the listener returns.
                    default:
                        // "Reset preferences" (debug builds only)
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
                        break;
                }
            }
        }
    }
}
