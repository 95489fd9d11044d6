/*
 * Only posts the steps, so the counter itself changes on the main looper. The loop ends when
 * owner.repeating turns false or the thread is interrupted during its sleep.
 */
package app.dictionary.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Hold-to-repeat stepper of the number picker: HoldStepListener runs it on its own thread. While
 * the button is held (owner.repeating), it posts one CounterRunnable step to the UI thread
 * every 100 ms.
 */
public final class StepRepeater implements Runnable {
    public final NumberPickerDialog owner;
    public final StepDirection direction;

    public StepRepeater(NumberPickerDialog owner, StepDirection direction) {
        this.owner = owner;
        this.direction = direction;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        // CounterRunnable mode 0 adds one, mode 1 subtracts one.
        int mode = direction == StepDirection.PLUS ? 0 : 1;
        // Checked before every post: after a release, only the sleep already under way finishes,
        // and no further step is posted.
        while (owner.repeating) {
            handler.post(new CounterRunnable(owner, mode));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
