/*
 * Sorts strings by length, longest first, without looking at their content.
 */
package sorting;

import java.util.Comparator;

/**
 * Orders the syllable tables (kind 1 pinyin, kind 2 zhuyin) longest first, so that when two
 * segmentations of a query have as many syllables, the one with the longer first syllable wins.
 */
public final class SyllableComparator implements Comparator<String> {

    public final int kind;

    public SyllableComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(String a, String b) {
        // Returns b's length minus a's. For "zhuang" against "a" this gives 1 - 6 = -5, so
        // "zhuang" comes first; strings of equal length give 0.
        return b.length() - a.length();
    }
}
