/*
 * Subclasses ActionBarDrawerToggle without adding anything. The two string resources passed to it
 * are the accessibility descriptions announced when the drawer opens and closes.
 */
package search;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.SearchActivity;

/**
 * The action-bar home button of SearchActivity that opens and closes its navigation drawer.
 */
public final class DrawerHelper extends ActionBarDrawerToggle {

    public DrawerHelper(SearchActivity outer, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    }
}
