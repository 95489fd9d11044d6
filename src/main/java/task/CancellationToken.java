/*
 * A callback pair for a running import: one call reports progress and the other is polled to
 * decide whether to stop.
 */
package task;

/**
 * Handed to DictionaryImporter by whoever runs an import: it is told of every imported record and
 * asked after each one whether to stop.
 */
public interface CancellationToken {
	void reportProgress();

	boolean isStopRequested();
}
