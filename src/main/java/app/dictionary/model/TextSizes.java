/*
 * Three sizes fixed in the constructor; because the class is Serializable, it can travel in a
 * Bundle or Intent.
 */
package app.dictionary.model;

import java.io.Serializable;

/**
 * Text sizes (sp) of the translation, the Chinese text and the pinyin line.
 */
public final class TextSizes implements Serializable {
    public final int english;
    public final int chinese;
    public final int pinyin;

    public TextSizes(int english, int chinese, int pinyin) {
        this.english = english;
        this.chinese = chinese;
        this.pinyin = pinyin;
    }
}
