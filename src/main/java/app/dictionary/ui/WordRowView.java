/*
 * One list row for a dictionary entry: an icon, a column with the traditional form, simplified
 * form, pinyin and definition, and a right column with a check box and a button that opens the
 * entry editor. The row is Checkable so a multiple-choice ListView can mark it; its own flag is
 * mirrored into checkables, which holds only the touch-ignoring check box. bind fills the texts
 * and sets the button's listener, and the constructor runs it once.
 */
package app.dictionary.ui;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.ChineseEntry;

import java.util.Iterator;
import java.util.LinkedList;

public final class WordRowView extends LinearLayout implements Checkable {
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView pinyinText;
    public final TextView meaningText;
    public final ImageButton playButton;
    /**
     * Children kept in step with checked; setChecked and toggle walk them in order.
     */
    public final LinkedList<Checkable> checkables = new LinkedList<>();
    public final WordListFragment fragment;
    /**
     * The row's own state, which isChecked reports to the list.
     */
    public boolean checked;

    public WordRowView(WordListFragment fragment, FragmentActivity context, ChineseEntry word) {
        super(context);
        this.fragment = fragment;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Neither the row nor its children take focus, so a tap is handled as a list item click.
        this.setFocusable(false);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.word_row_icon));
        this.addView(imageView);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setFocusable(false);
        // Width 0 with weight 1 gives the text column all the width left over by the icon and the
        // right column.
        container.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));

        primaryText = new TextView(context);
        primaryText.setTextSize(30.0F);
        primaryText.setFocusable(false);
        container.addView(this.primaryText);

        secondaryText = new TextView(context);
        secondaryText.setTextSize(30.0F);
        secondaryText.setFocusable(false);
        container.addView(this.secondaryText);

        pinyinText = new TextView(context);
        // Pinyin shows in italics.
        pinyinText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
        pinyinText.setFocusable(false);
        container.addView(this.pinyinText);

        meaningText = new TextView(context);
        meaningText.setFocusable(false);
        container.addView(this.meaningText);
        this.addView(container);

        LinearLayout secondContainer = new LinearLayout(context);
        secondContainer.setOrientation(VERTICAL);
        secondContainer.setFocusable(false);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // A NonTouchCheckBox ignores taps, so its state changes only through this row's Checkable
        // methods.
        CheckBox checkBox = new NonTouchCheckBox(context);
        checkables.add(checkBox);
        checkBox.setFocusable(false);
        secondContainer.addView(checkBox);

        playButton = new ImageButton(context);
        playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.word_row_button_icon));
        playButton.setFocusable(false);
        playButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        secondContainer.addView(playButton);
        this.addView(secondContainer);

        this.bind(word, context);
    }

    public final void bind(ChineseEntry word, FragmentActivity context) {
        String traditionalKanji = word.traditional;
        // A null form shows as an empty string; pinyin and definition are set without that check.
        if (traditionalKanji == null) traditionalKanji = "";
        this.primaryText.setText(traditionalKanji);
        String simplifiedKanji = word.simplified;
        if (simplifiedKanji == null) simplifiedKanji = "";
        this.secondaryText.setText(simplifiedKanji);
        String pinyin = word.getPinyin();
        this.pinyinText.setText(pinyin);
        String glossing = word.definition;
        this.meaningText.setText(glossing);
        // Each bind installs a new listener bound to this word, so a row that is bound again edits
        // its current word.
        final EditClickListener listener = new EditClickListener(this, context, word);

        this.playButton.setOnClickListener(listener);
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;

        Checkable checkable;
        // The update clause runs after each body, so every child receives the new state.
        for (Iterator<Checkable> iter = this.checkables.iterator(); iter.hasNext(); checkable.setChecked(this.checked)) {
            checkable = iter.next();
        }

    }

    @Override
    public final void toggle() {
        // Each child flips its own state instead of copying checked, so children match the row
        // only if they matched before; setChecked brings them back in step.
        this.checked = !this.checked;

        Checkable checkable;
        for (Iterator<Checkable> iter = this.checkables.iterator(); iter.hasNext(); checkable.toggle()) {
            checkable = iter.next();
        }

    }

}
