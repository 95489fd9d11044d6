/*
 * Three mutable counts with no range checks; callers set each field directly.
 */
package app.dictionary.model;

/**
 * How many normal, new and problematic words a practice session serves in turn; each starts at 0
 * until it is set.
 */
public final class RepetitionSizes {
    public int normal;
    public int problematic;
    public int newWords;
}
