package app.dictionary.ui;

import android.view.View;

/**
 * Long press starts repeated stepping: mode 0 steps up, any other mode down. Each press stores a
 * new runnable in stepRepeater and runs it on its own thread.
 */
public final class HoldStepListener implements View.OnLongClickListener {
    public final int mode;
    public final NumberPickerDialog owner;

    public HoldStepListener(NumberPickerDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // Starts a background thread that keeps stepping the value while held
    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                this.owner.repeating = true;
                StepDirection direction = StepDirection.PLUS;
                this.owner.stepRepeater = new StepRepeater(this.owner, direction);
                (new Thread(this.owner.stepRepeater)).start();
                // Returning true consumes the long press, so no click step follows it.
                return true;
            }
            default: {
                this.owner.repeating = true;
                StepDirection direction = StepDirection.MINUS;
                this.owner.stepRepeater = new StepRepeater(this.owner, direction);
                (new Thread(this.owner.stepRepeater)).start();
                return true;
            }
        }
    }
}
