package app.dictionary.model;

import android.graphics.drawable.Drawable;

public final class LabeledIcon {
    public final String label;
    public final Drawable icon;

    public LabeledIcon(String str, Drawable drawable) {
        this.label = str;
        this.icon = drawable;
    }
}
