package app.dictionary.model;

import java.io.Serializable;

/**
 * Text sizes (sp) of the translation, the Chinese text and the pinyin line. The screens read the
 * same three values under their own names.
 */
public final class TextSizes implements Serializable {
    public final int english, glossTextSize, glossSize;
    public final int chinese, headwordTextSize, headwordSize, mainSize;
    public final int pinyin, pinyinTextSize, pinyinSize, detailSize;

    public TextSizes(int english, int chinese, int pinyin) {
        this.english = glossTextSize = glossSize = english;
        this.chinese = headwordTextSize = headwordSize = mainSize = chinese;
        this.pinyin = pinyinTextSize = pinyinSize = detailSize = pinyin;
    }
}
