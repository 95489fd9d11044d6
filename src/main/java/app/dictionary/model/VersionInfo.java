package app.dictionary.model;

/**
 * A mutable holder whose fields stay 0, null and false until they are assigned.
 */
public final class VersionInfo {
    public int version;
    public String path;
    public boolean installed;
}
