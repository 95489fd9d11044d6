/*
 * Immutable; it keeps the file's Uri so that the import can continue with that file once a name is
 * given.
 */
package app.loader;

import android.net.Uri;

/**
 * No category exists yet: ask for the name of a new one.
 */
public final class NameRequiredEvent extends ImportEvent {
    public final Uri uri;

    public NameRequiredEvent(Uri uri) {
        this.uri = uri;
    }
}
