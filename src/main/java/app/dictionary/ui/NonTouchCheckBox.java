/*
 * Check box that ignores touches: onTouchEvent returns false, so only code calling setChecked or
 * toggle changes its state.
 */
package app.dictionary.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.CheckBox;

public final class NonTouchCheckBox extends CheckBox {

    public NonTouchCheckBox(Context context) {
        super(context);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
