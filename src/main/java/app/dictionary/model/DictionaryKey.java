package app.dictionary.model;

import java.io.Serializable;

/**
 * Keys are equal only when they share the same class and the same version (the row id). label takes no part in
 * equality.
 */
public final class DictionaryKey implements Serializable {
    public int version;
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
        if (cls2 != cls) {
            return false;
        }
        DictionaryKey dictionaryKey = (DictionaryKey) obj;
        if (this.version == dictionaryKey.version) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash comes from version alone, which keeps it consistent with equals. For example, version 5
        // gives 36.
        return this.version + 31;
    }

    @Override
    public final String toString() {
        return this.version + "|" + this.label;
    }
}
