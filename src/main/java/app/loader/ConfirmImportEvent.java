/*
 * Carries only the file's Uri, fixed when it is built, so the later import works on the same file.
 */
package app.loader;

import android.net.Uri;

/**
 * Categories exist: ask whether to import into a new one or into an existing one.
 */
public final class ConfirmImportEvent extends ImportEvent {
    public final Uri uri;

    public ConfirmImportEvent(Uri uri) {
        this.uri = uri;
    }
}
