/*
 * Static helpers for filling collections and for concatenating through a StringBuilder.
 */
package util;

import java.util.Collection;
import java.util.Collections;

/**
 * Small list and string helpers.
 */
public final class SqlUtils {

    public static void addAll(Collection<String> collection, String... items) {
        Collections.addAll(collection, items);
    }

    /**
     * Appends both parts to the builder and returns its text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        // The builder keeps the appended text. With "a" already in it, concat(builder, "b", "c")
        // returns "abc" and leaves "abc" in the builder.
        return builder.append(first).append(second).toString();
    }
}
