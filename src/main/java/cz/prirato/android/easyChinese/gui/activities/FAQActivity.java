/*
 * Shows the FAQ page. onCreate maps each of the eight question view ids to its answer view id and
 * makes the link and email text views clickable. q receives a tapped question view, looks up its
 * id in that map and smooth-scrolls the scroll view to the top of the matching answer.
 */
package cz.prirato.android.easyChinese.gui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.prirato.android.easyChinese.R;

import java.util.HashMap;

public class FAQActivity extends Activity {
  /**
   * Keys and values are boxed view ids, each question id mapped to its answer id; filled once in
   * onCreate.
   */
  public HashMap questionAnchors;
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    SettingsActivity.applyThemeAndLanguage(this);
    
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);
    
    questionAnchors = new HashMap();
    questionAnchors.put(R.id.question1, R.id.answer1);
    questionAnchors.put(R.id.question2, R.id.answer2);
    questionAnchors.put(R.id.question3, R.id.answer3);
    questionAnchors.put(R.id.question4, R.id.answer4);
    questionAnchors.put(R.id.question5, R.id.answer5);
    questionAnchors.put(R.id.question6, R.id.answer6);
    questionAnchors.put(R.id.question7, R.id.answer7);
    questionAnchors.put(R.id.question8, R.id.answer8);
    
    ((TextView) findViewById(R.id.faq_links)).setMovementMethod(LinkMovementMethod.getInstance());
    ((TextView) findViewById(R.id.email)).setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  /**
   * Method that is called when a user taps on a question in FAQ; scrolls to its answer.
   * 
   * @param v view
   */
  public void q(View v) {
    View selectedFAQ = findViewById((Integer) questionAnchors.get(v.getId()));
    // The answer's top edge within its parent becomes the vertical scroll target, while the
    // horizontal position stays 0.
    int wantedYPosition = selectedFAQ.getTop();
    ScrollView scrollFAQ = (ScrollView) findViewById(R.id.scroll_list);
    scrollFAQ.smoothScrollTo(0, wantedYPosition);
  }
}
