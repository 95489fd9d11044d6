/*
 * Describes one downloadable dictionary and derives its zip and database file names from its name
 * and version. Static accent rule tables are applied to text by applyReplacements, which chains
 * every rule in array order.
 */
package app.dictionary.model;

import text.ReplacementRule;

import util.SqlUtils;

public final class DictionaryDescriptor {
    /**
     * Each pattern is a character class or alternation that groups a plain letter with its
     * accented forms, so one rule matches every spelling of that letter.
     */
    public static final ReplacementRule[] accentPatterns = {new ReplacementRule("[e\u00e9\u00e8\u00ea\u00eb]"), new ReplacementRule("[a\u00e0\u00e2\u00e4]"), new ReplacementRule("[u\u00f9\u00fb\u00fc]"), new ReplacementRule("[i\u00ee\u00ef]"), new ReplacementRule("[o\u00f4\u00f6]"), new ReplacementRule("[y\u00ff]"), new ReplacementRule("[c\u00e7]"), new ReplacementRule("(ss|\u00df)"), new ReplacementRule("[n\u00f1]")};
    /**
     * Maps accented letters to their plain letter; the ß rule yields two letters.
     */
    public static final ReplacementRule[] accentReplacements = {new ReplacementRule("[\u00e9\u00e8\u00ea\u00eb]", "e"), new ReplacementRule("[\u00e0\u00e2\u00e4]", "a"), new ReplacementRule("[\u00f9\u00fb\u00fc]", "u"), new ReplacementRule("[\u00ee\u00ef]", "i"), new ReplacementRule("[\u00f4\u00f6]", "o"), new ReplacementRule("\u00ff", "y"), new ReplacementRule("\u00e7", "c"), new ReplacementRule("\u00df", "ss"), new ReplacementRule("\u00f1", "n")};
    public final String name;
    public final String downloadUrl;
    public final String speechLocale;
    public final String downloadSize;
    public final String note;
    /**
     * Part of the zip and dbFileName names, so a new version gives new file names.
     */
    public final int versionNumber;
    public final boolean bundled;
    /**
     * The only mutable field; it starts at zero and is not changed in this class.
     */
    public int usageCount = 0;

    public final String zipFileName() {
        // name "en" with version 3 gives "dictionary-en-3.zip".
        return "dictionary-" + this.name + "-" + this.versionNumber + ".zip";
    }

    public final String plainDbName() {
        // This name carries no version, unlike dbFileName.
        return SqlUtils.concat(new StringBuilder("dictionary-"), this.name, ".db");
    }

    public final String dbFileName() {
        // name "en" with version 3 gives "dictionary-en-3.db".
        return "dictionary-" + this.name + "-" + this.versionNumber + ".db";
    }

    // name is the key ("en"), speechLocale the speech locale ("de").
    public DictionaryDescriptor(int version, String downloadUrl, String name, String speechLocale, String downloadSize, String note, boolean bundled) {
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.speechLocale = speechLocale;
        this.downloadSize = downloadSize;
        this.note = note;
        this.versionNumber = version;
        this.bundled = bundled;
    }

    // Runs each rule's first pattern/replacement, then its second one, over the text.
    public static String applyReplacements(String text, ReplacementRule[] rules) {
        for (ReplacementRule rule : rules) {
            // The output of each step feeds the next, so array order matters: a rule sees text
            // already rewritten by all earlier rules. An empty array returns the text unchanged.
            text = rule.primaryPattern.matcher(text).replaceAll(rule.primaryReplacement);
            text = rule.secondaryPattern.matcher(text).replaceAll(rule.secondaryReplacement);
        }
        return text;
    }
}
