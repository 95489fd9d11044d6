/*
 * Immutable; it keeps the Uri so that the import can go on with the same file once the question is
 * answered.
 */
package app.loader;

import android.net.Uri;

/**
 * The picked file and its display name: ask whether to import its words.
 */
public final class ConfirmFileEvent extends ImportEvent {
    public final Uri uri;
    public final String name;

    public ConfirmFileEvent(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
    }
}
