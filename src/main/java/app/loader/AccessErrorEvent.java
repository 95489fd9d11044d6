/*
 * Holds no state, so the single shared instance serves every time this result is reported.
 */
package app.loader;

/**
 * The import finished, some words were already present (importer result 5).
 */
public final class AccessErrorEvent extends ImportEvent {
    public static final AccessErrorEvent instance = new AccessErrorEvent();
}
