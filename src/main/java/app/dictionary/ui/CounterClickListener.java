/*
 * Click handler that steps a number picker: mode 0 passes the owner's currentValue plus one to
 * setValue, and any other mode passes currentValue minus one.
 */
package app.dictionary.ui;

import android.view.View;

public final class CounterClickListener implements View.OnClickListener {
    public final int mode;
    public final NumberPickerDialog owner;

    public CounterClickListener(NumberPickerDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.setValue(this.owner.currentValue + 1);
                break;
            default:
                this.owner.setValue(this.owner.currentValue - 1);
                break;
        }

    }
}
