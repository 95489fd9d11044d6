/*
 * A stateless event; its one shared instance is reused for every report.
 */
package app.loader;

/**
 * The import finished (importer result 3).
 */
public final class FormatErrorEvent extends ImportEvent {
    public static final FormatErrorEvent instance = new FormatErrorEvent();
}
