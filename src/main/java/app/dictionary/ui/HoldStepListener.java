package app.dictionary.ui;

import android.view.View;

/**
 * Long press starts repeated stepping: mode 0 steps up, any other mode down. Each press stores a
 * new runnable in hostFragment and runs it on its own thread.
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
                this.owner.hasPendingValue = true;
                StepDirection direction = StepDirection.PLUS;
                this.owner.hostFragment = new StepRepeater(this.owner, direction);
                (new Thread(this.owner.hostFragment)).start();
                // Returning true consumes the long press, so no click step follows it.
                return true;
            }
            default: {
                this.owner.hasPendingValue = true;
                StepDirection direction = StepDirection.MINUS;
                this.owner.hostFragment = new StepRepeater(this.owner, direction);
                (new Thread(this.owner.hostFragment)).start();
                return true;
            }
        }
    }
}
