package app.loader;

/**
 * The import failed (importer result 4).
 */
public final class StorageErrorEvent extends ImportEvent {
    /**
     * Holds no state, so the one static instance is shared by every report.
     */
    public static final StorageErrorEvent instance = new StorageErrorEvent();
}
