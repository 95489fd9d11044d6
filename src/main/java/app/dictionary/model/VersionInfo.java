package app.dictionary.model;

/**
 * A mutable holder whose fields stay 0, null and false until they are assigned.
 */
public final class VersionInfo {
    public int code;
    public String name;
    public boolean available;
}
