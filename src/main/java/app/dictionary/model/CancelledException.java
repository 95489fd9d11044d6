package app.dictionary.model;

/**
 * Stops a dictionary download or unpacking that the user cancelled.
 */
public final class CancelledException extends Exception {
}
