/*
 * Pairs a text label with a Drawable icon; both fields are set once by the constructor.
 */
package app.dictionary.model;

import android.graphics.drawable.Drawable;

public final class LabeledIcon {
    public final String label;
    public final Drawable icon;

    public LabeledIcon(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }
}
