/*
 * Adapts a Kotlin one-argument function into a lifecycle Observer. Each changed value is passed to
 * the function, and its return value is ignored.
 */
package app.flashcards;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer {

    public final Function1 callback;

    public FunctionObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Two observers are equal when their callbacks are equal, and hashCode also follows the
        // callback. Wrapping the same function twice therefore gives observers that compare equal.
        if (!(other instanceof Observer) || !(other instanceof FunctionObserver)) {
            return false;
        }
        Object thisInvoke = this.callback;
        Object thatInvoke = ((FunctionObserver) other).callback;
        return Intrinsics.areEqual(thisInvoke, thatInvoke);
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
