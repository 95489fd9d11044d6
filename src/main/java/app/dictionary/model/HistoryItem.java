/*
 * A history entry that can be serialized, is compared by row id, and prints as its id, a bar and
 * its label.
 */
package app.dictionary.model;

import java.io.Serializable;

/**
 * Items are equal only when they share the same class and the same id (the row id). label takes no part in
 * equality.
 */
public final class HistoryItem implements Serializable {
    public int id;
    public String label;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<?> cls = obj.getClass();
        Class<?> cls2 = getClass();
        // Comparing runtime classes means an object of any other class is never equal, even one
        // that has the same id.
        if (cls2 != cls) {
            return false;
        }
        HistoryItem item = (HistoryItem) obj;
        if (this.id == item.id) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash comes from id alone, which keeps it consistent with equals. For example, id 5
        // gives 36.
        return this.id + 31;
    }

    @Override
    public final String toString() {
        // For example, id 5 with label hao gives 5|hao, and a null label gives 5|null.
        return this.id + "|" + this.label;
    }
}
