/*
 * A Kotlin zero-argument function that creates a fresh DatabaseDispatchers on each call. Nothing
 * is cached, so a caller that needs one shared instance must keep the result itself.
 */
package factory;

import app.threading.DatabaseDispatchers;

import kotlin.jvm.functions.Function0;

/**
 * Builds a new DatabaseDispatchers on every invoke() call.
 */
public final class DatabaseDispatchersFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new DatabaseDispatchers();
    }
}
