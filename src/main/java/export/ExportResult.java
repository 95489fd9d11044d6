/*
 * Immutable pair of an int result code and a nullable Uri, with value equality and a readable
 * toString.
 */
package export;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

public final class ExportResult {
    public final int result;
    public final Uri uri;

    public ExportResult(int result, Uri uri) {
        this.result = result;
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExportResult)) {
            return false;
        }
        ExportResult exportResult = (ExportResult) obj;
        if (this.result != exportResult.result) {
            return false;
        }
        // Intrinsics.areEqual treats two null uris as equal and otherwise calls equals.
        return Intrinsics.areEqual(this.uri, exportResult.uri);
    }

    @Override
    public final int hashCode() {
        // 31 times the result plus the uri's hash, with null counting as 0: result 2 and no uri
        // give 62.
        int iHashCode = Integer.hashCode(this.result) * 31;
        Uri uri = this.uri;
        return iHashCode + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public final String toString() {
        return "ExportResult(result=" + this.result + ", uri=" + this.uri + ")";
    }
}
