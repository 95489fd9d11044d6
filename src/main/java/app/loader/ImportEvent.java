package app.loader;

/**
 * What the import job asks the import screen to show or do next.
 */
public abstract class ImportEvent {
}
