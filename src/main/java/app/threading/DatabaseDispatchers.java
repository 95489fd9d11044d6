/*
 * Bundles the two standard dispatchers, so callers write viewModel.dispatchers.background rather
 * than naming Dispatchers themselves.
 */
package app.threading;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatchers of the import jobs: background for the file and database work, main for
 * handing results to the screen.
 */
public final class DatabaseDispatchers {
    public final CoroutineDispatcher background = Dispatchers.getIO();
    public final CoroutineDispatcher main = Dispatchers.getMain();
}
