/*
 * Shows one LabeledIcon as a horizontal, vertically centred row holding its icon and a 20sp label;
 * setIcon and setText update the same views when ResultListAdapter reuses the row.
 */
package app.dictionary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.prirato.android.easyChinese.R;

import app.dictionary.model.LabeledIcon;

public final class ResultItemView extends LinearLayout {
    public final ImageView icon;
    public final TextView label;

    public ResultItemView(Context context, LabeledIcon labeledIcon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One result_item_spacing pixel size pads the row on all sides and, as the icon's right
        // padding, also sets the gap before the label.
        int dimension = context.getResources().getDimensionPixelSize(R.dimen.result_item_spacing);
        setPadding(dimension, dimension, dimension, dimension);

        ImageView imageView = new ImageView(context);
        icon = imageView;
        imageView.setImageDrawable(labeledIcon.icon);
        imageView.setPadding(0, 0, dimension, 0);
        addView(imageView);

        TextView textView = new TextView(context);
        label = textView;
        // setTextSize with a plain float uses scaled pixels, so the label follows the user's font
        // size setting.
        textView.setTextSize(20.0f);
        textView.setText(labeledIcon.label);
        addView(textView);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
