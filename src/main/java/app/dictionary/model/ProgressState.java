package app.dictionary.model;

/**
 * Mutable counters that start at 0 until they are set.
 */
public final class ProgressState {
    public int downloaded;
    public int total;
    public int failed;
}
