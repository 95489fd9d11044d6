/*
 * Clears the dialog's repeating flag when a press on a step button ends.
 */
package input;

import android.view.MotionEvent;
import android.view.View;

import app.dictionary.ui.NumberPickerDialog;

/**
 * Shared by the number picker's minus and plus buttons: lifting the finger ends the repeated
 * stepping that a long press started (HoldStepListener). The event is not consumed, so the click
 * and long-click listeners still get it.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    public final int mode;
    public final NumberPickerDialog owner;

    public RepeatTouchListener(int mode, NumberPickerDialog owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // CANCEL counts as well, so a gesture that the system takes away from the button, for
        // instance to a scrolling parent, also stops the stepping.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            owner.repeating = false;
        return false;
    }
}
