/*
 * Shows the about screen. onCreate applies the stored theme and language, inflates the layout,
 * writes the installed version name into its view, makes several link text views clickable and
 * fills a multi-line credits text. The static buildAboutList turns entries of a string array
 * resource into a vertical layout of headers, each followed by bulleted rows. onCreate passes the
 * whole array range and adds the result to the libraries frame. The light flag gives the list a
 * white background and black text; onCreate passes false.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.prirato.android.easyChinese.R;

import java.util.Scanner;

public class AboutApplicationActivity extends Activity {
  
  /**
   * Builds the list of entries firstIndex..lastIndex. Each entry is a header followed by '#'-separated bullet items.
   */
  public static LinearLayout buildAboutList(Context context, int firstIndex, int lastIndex, boolean light) {
    // Both bounds are inclusive indexes into this array, so lastIndex must be below its length;
    // onCreate passes 0 and length - 1 to show every entry.
    String[] categories = context.getResources().getStringArray(R.array.AboutCategoryNames);
    LinearLayout layout = new LinearLayout(context);
    
    // Without the light flag no colour is set, so the layout and the text views keep the colours
    // of the current theme.
    if (light) layout.setBackgroundColor(Color.WHITE);
    
    layout.setOrientation(LinearLayout.VERTICAL);
    for (int i = firstIndex; i <= lastIndex; ++i) {
      // Example: an entry "Header#first#second" gives the header "Header" and two bullet rows,
      // "first" and "second"; an entry without '#' gives only a header.
      Scanner st = new Scanner(categories[i]);
      st.useDelimiter("#");
      TextView header = new TextView(context);
      
      if (light) header.setTextColor(Color.BLACK);
      
      header.setText(st.next());
      // Headers get size 16, while bullet rows keep the default text size, which sets them apart.
      header.setTextSize(16);
      layout.addView(header);
      // Each remaining token becomes its own horizontal row, so the bullet and its text sit side
      // by side on one line.
      while (st.hasNext()) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        
        TextView dot = new TextView(context);
        if (light) dot.setTextColor(Color.BLACK);

        dot.setText("\u2022 ");
        line.addView(dot);
        
        TextView name = new TextView(context);
        if (light) name.setTextColor(Color.BLACK);
        
        name.setText(st.next());
        line.addView(name);
        layout.addView(line);
      }
    }
    
    return layout;
  }
  
  /**
   * The theme and language are applied before super.onCreate and setContentView, so the layout is
   * inflated with them.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_application);
    
    try {
      // Flag 0 asks for no extra package details, since only versionName is read; if the package
      // is not found, the version view keeps the text from its layout.
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      String version = pInfo.versionName;
      ((TextView) findViewById(R.id.version)).setText(version);
    } catch (PackageManager.NameNotFoundException e) {}
    
    ((TextView) findViewById(R.id.fai)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.school_logo)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.facebook_readit_icons)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.google_plus1_icon)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.play_icon)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.star_icon)).setMovementMethod(LinkMovementMethod.getInstance());
    
    ((TextView) findViewById(R.id.authors)).setText(getString(R.string.author) + " - www.app-studio.example\n" +
                                                    getString(R.string.provider) + " - Steering Committee for the Test Of Proficiency - Huayu (www.sc-top.org.tw)\n" +
                                                    getString(R.string.graphics) + " - Jan Dvorak\n" +
                                                    getString(R.string.word_database) + " - Tao-chung Yao, Yuehua Liu\n" +
                                                    getString(R.string.translation) + " - Wang Lei, Zhao Min, Sun Hua, Zhou Ning, Wu Tao, Ma Jun\n" +
                                                    getString(R.string.character_icon) + " - icons.example\n" +
                                                    getString(R.string.character_data) + " - Yong Ho\n" +
                                                    getString(R.string.word_correction) + " - Yong Ho\n" +
                                                    getString(R.string.word_database_format) + " - zdt.sourceforge.net\n" +
                                                    getString(R.string.grade_list) + " - Yanping Xie and Duan-Duan Li\n" +
                                                    getString(R.string.original_cedict) + " - P.C. T'ung, D.E. Pollard");
  
    FrameLayout librariesContainer = (FrameLayout) findViewById(R.id.libraries);
    // Built with light set to false, so this list follows the screen's theme colours.
    LinearLayout libraries = buildAboutList(this, 0, getResources().getStringArray(R.array.AboutCategoryNames).length - 1, false);
    librariesContainer.addView(libraries);
  }
}
