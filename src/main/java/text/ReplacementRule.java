/*
 * Compiles a pattern twice, once as given and once upper-cased with the default locale, and keeps
 * a replacement for each. This lets both cases of a letter be matched.
 */
package text;

import java.util.regex.Pattern;

/**
 * A regular expression and its replacement, in lower case (primary) and upper case (secondary). The
 * one-argument form replaces a match by the expression itself, e.g. "e" by the class "[eé...]".
 */
public final class ReplacementRule {

    public final Pattern primaryPattern;
    public final String primaryReplacement;
    public final Pattern secondaryPattern;
    public final String secondaryReplacement;

    public ReplacementRule(String pattern) {
        this(pattern, pattern);
    }

    public ReplacementRule(String pattern, String replacement) {
        primaryPattern = Pattern.compile(pattern);
        primaryReplacement = replacement;
        // Both compiles run in the constructor, so a bad pattern throws PatternSyntaxException
        // here rather than at match time.
        secondaryPattern = Pattern.compile(pattern.toUpperCase());
        secondaryReplacement = replacement.toUpperCase();
    }
}
