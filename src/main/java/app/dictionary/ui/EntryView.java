package app.dictionary.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dictionary.model.DictionaryKey;

/**
 * Horizontal row showing one dictionary key's label in 30sp text, padded equally on all four
 * sides.
 */
public final class EntryView extends LinearLayout {

    public final TextView label;

    public EntryView(FragmentActivity context, DictionaryKey key) {
        super(context);

        int padding = context.getResources().getDimensionPixelSize(2131165302);
        setPadding(padding, padding, padding, padding);

        setOrientation(HORIZONTAL);

        label = new TextView(context);
        label.setTextSize(30.0F);
        addView(label);

        label.setText(key.label);
    }
}
