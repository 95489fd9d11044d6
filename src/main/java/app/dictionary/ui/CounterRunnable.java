/*
 * The same step as the click listener, as a Runnable for code that schedules steps: mode 0 sets
 * the owner's currentValue plus one, and any other mode sets it minus one.
 */
package app.dictionary.ui;

public final class CounterRunnable implements Runnable {
    public final int mode;
    public final NumberPickerDialog owner;

    public CounterRunnable(NumberPickerDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.setValue(this.owner.currentValue + 1);
                break;
            default:
                this.owner.setValue(this.owner.currentValue - 1);
        }

    }
}
