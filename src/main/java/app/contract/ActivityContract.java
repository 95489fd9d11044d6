/*
 * Turns an input into a launch Intent, and a returned Intent plus result code into an output; by
 * default no immediate result is offered.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import result.ImmediateResult;

public abstract class ActivityContract {
    public abstract Intent createIntent(Context context, Object input);

    public ImmediateResult getSynchronousResult(Context context, Object input) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int resultCode);
}
