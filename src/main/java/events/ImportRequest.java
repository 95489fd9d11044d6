/*
 * Wraps an event object of any type with a one-shot flag that starts false. Because the flag is an
 * AtomicBoolean, a single compare-and-set can decide which observer takes the event, even across
 * threads.
 */
package events;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One import event for the screen. handled is set by the first observer that acts on it, so a
 * value delivered again (e.g. after rotation) is not acted on twice.
 */
public final class ImportRequest {
    public final AtomicBoolean handled = new AtomicBoolean(false);
    public final Object event;

    public ImportRequest(Object event) {
        this.event = event;
    }
}
