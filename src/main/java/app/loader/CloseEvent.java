/*
 * Carries no data, so one shared instance stands for every such result.
 */
package app.loader;

/**
 * The import stopped (importer result 7): close the screen.
 */
public final class CloseEvent extends ImportEvent {
    public static final CloseEvent instance = new CloseEvent();
}
