package app.dictionary.model;

import text.ReplacementRule;

import util.SqlUtils;

import java.util.regex.Pattern;

public final class DictionaryDescriptor {
    /**
     * Both arrays list the letters in the same order: e, a, u, i, o, y, c, ss, n.
     */
    public static final ReplacementRule[] accentPatterns = {new ReplacementRule("[e\u00e9\u00e8\u00ea\u00eb]"), new ReplacementRule("[a\u00e0\u00e2\u00e4]"), new ReplacementRule("[u\u00f9\u00fb\u00fc]"), new ReplacementRule("[i\u00ee\u00ef]"), new ReplacementRule("[o\u00f4\u00f6]"), new ReplacementRule("[y\u00ff]"), new ReplacementRule("[c\u00e7]"), new ReplacementRule("(ss|\u00df)"), new ReplacementRule("[n\u00f1]")};
    public static final ReplacementRule[] accentReplacements = {new ReplacementRule("[\u00e9\u00e8\u00ea\u00eb]", "e"), new ReplacementRule("[\u00e0\u00e2\u00e4]", "a"), new ReplacementRule("[\u00f9\u00fb\u00fc]", "u"), new ReplacementRule("[\u00ee\u00ef]", "i"), new ReplacementRule("[\u00f4\u00f6]", "o"), new ReplacementRule("\u00ff", "y"), new ReplacementRule("\u00e7", "c"), new ReplacementRule("\u00df", "ss"), new ReplacementRule("\u00f1", "n")};
    public final String shortName;
    public final String name;
    public final String description;
    public final String details;
    public final String note;
    public final int version;
    public final boolean enabled;
    /**
     * The only mutable field; it starts at 0.
     */
    public int count = 0;

    public final String archiveName() {
        // shortName "en" with version 3 gives "dictionary-en-3.zip".
        return "dictionary-" + this.shortName + "-" + this.version + ".zip";
    }

    public final String databaseName() {
        // This name carries no version, unlike versionedDatabaseName.
        return SqlUtils.concat(new StringBuilder("dictionary-"), this.shortName, ".db");
    }

    public final String versionedDatabaseName() {
        // shortName "en" with version 3 gives "dictionary-en-3.db".
        return "dictionary-" + this.shortName + "-" + this.version + ".db";
    }

    public DictionaryDescriptor(int version, String name, String shortName, String description, String details, String note, boolean enabled) {
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.details = details;
        this.note = note;
        this.version = version;
        this.enabled = enabled;
    }

    // Runs each rule's first pattern/replacement, then its second one, over the text.
    public static String applyRules(String str, ReplacementRule[] rules) {
        // Rules run in array order, and each one sees the output of the rules before it.
        for (ReplacementRule rule : rules) {
            // The text goes through Matcher.replaceAll, so "$" and "\" in replacement strings are
            // read as group references and escapes.
            str = ((Pattern) rule.primaryPattern).matcher(str).replaceAll((String) rule.primaryReplacement);
            str = ((Pattern) rule.secondaryPattern).matcher(str).replaceAll((String) rule.secondaryReplacement);
        }
        return str;
    }
}
