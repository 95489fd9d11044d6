/*
 * Builds a history row in code, with no layout XML; the label is set once from the item, so a
 * changed label needs a new view.
 */
package app.dictionary.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.HistoryItem;

/**
 * Horizontal row showing one history item's label in 30sp text, padded equally on all four
 * sides.
 */
public final class HistoryItemView extends LinearLayout {

    public final TextView label;

    public HistoryItemView(FragmentActivity context, HistoryItem item) {
        super(context);

        // The padding comes in pixels from a dimension resource, while the text size of 30 is in
        // sp, the unit setTextSize uses.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.history_item_padding);
        setPadding(padding, padding, padding, padding);

        setOrientation(HORIZONTAL);

        label = new TextView(context);
        label.setTextSize(30.0F);
        addView(label);

        label.setText(item.label);
    }
}
