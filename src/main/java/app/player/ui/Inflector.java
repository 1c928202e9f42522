package app.player.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for word transformers whose subclasses register rules in priority order; the first rule
 * that applies wins, so more specific rules must be added before general ones.
 */
public abstract class Inflector {
    /**
     * An ordered collection of rules.
     */
    private final List<Rule> rules = new ArrayList<Rule>();

    /**
     * A single rule used to transform a word.  (I.e. handle regex vs suffix rules.)
     */
    private interface Rule {

        /**
         * Apply the transform to <code>word</code>.  If the rule is not applicable, <code>null</code> is returned.
         *
         * @param word a <code>String</code> value to be transformed.
         *
         * @return <code>null</code> if the rule is not applicable, or the transformed <code>word</code> if it is.
         */
        String apply(String word);
    }

    /**
     * Returns the first non-null result in registration order, or null when no rule matches,
     * including when no rules have been added.
     */
    protected String apply(String word) {
        // Check each rule and return the first successful transformation.
        for (Rule r : rules) {
            String transformed = r.apply(word);

            if (transformed != null) {
                return transformed;
            }
        }

        return null;
    }

    /**
     * An uncountable word matches a suffix rule that strips nothing and appends nothing, so it
     * comes back unchanged and blocks every later rule.
     */
    protected void addUncountable(String[] strings) {
        rules.add(new SuffixRule(strings, "", ""));
    }

    /**
     * Adds one or two rules, so the first character of both arguments must exist; an empty suffix
     * or replacement throws. Only the suffix tail becomes a case-insensitive regex.
     */
    protected void addRule (String suffix, String replacement) {
        if (suffix.charAt(0) == replacement.charAt(0)) {
            // Same first letter: the letter is captured case-insensitively and reused through
            // "$1", so the word keeps its own case. For ("man", "men"), "Woman" becomes "Women".
            rules.add(new PatternRule(Pattern.compile("(?i)(" + suffix.charAt(0) + ")" + suffix.substring(1)  + "$"), "$1" +  replacement.substring(1)));
        } else {
            // Different first letters give two rules, upper case then lower case, each with its
            // first letter matched case-sensitively so the replacement's first letter copies the
            // word's case.
            rules.add(new PatternRule(Pattern.compile(Character.toUpperCase(suffix.charAt(0)) + "(?i)" + suffix.substring(1)  + "$"), Character.toUpperCase(replacement.charAt(0)) +  replacement.substring(1)));
            rules.add(new PatternRule(Pattern.compile(Character.toLowerCase(suffix.charAt(0)) + "(?i)" + suffix.substring(1)  + "$"), Character.toLowerCase(replacement.charAt(0)) +  replacement.substring(1)));
        }
    }

    /**
     * Each row is {suffix, replacement}; rows are added in array order, and later elements of a
     * row are ignored.
     */
    protected void addRules(String[][] strs) {
        for (String[] line : strs) {
            addRule(line[0], line[1]);
        }
    }

    /**
     * The replacement may use "$n" group references; a literal "$" or "\" in it must be escaped.
     */
    protected void addRegexRule (String pattern, String replacement) {
        rules.add(new PatternRule(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE), replacement));
    }

    /**
     * Same as addRegexRule for each {pattern, replacement} row, keeping array order.
     */
    protected void addRegexRules(String[][] strs) {
        for (String[] line : strs) {
            rules.add(new PatternRule(Pattern.compile(line[0], Pattern.CASE_INSENSITIVE), line[1]));
        }
    }

    protected void addSuffixRule (String[] suffixes, String older, String newer) {
        rules.add(new SuffixRule(suffixes, older, newer));
    }

    /** 
     * If <code>word</code> ends in one of <code>suffixes</code>, replace its trailing <code>ending</code> with
     * <code>replacement</code>.  Since a matching suffix ends the search, it keeps any later rule from being applied.
     */
    private static class SuffixRule implements Rule {

        private final String[] suffixes;
        private final String ending;
        private final String replacement;

        /**
         * The suffixes array is stored as given, not copied, so later changes to it change the
         * rule.
         */
        public SuffixRule(String[] suffixes, String ending, String replacement) {
            this.suffixes = suffixes;
            this.ending = ending;
            this.replacement = replacement;
        }

        @Override
        public String apply(String word) {
            // Suffixes and ending are compared against the lower-cased word, so they must be given
            // in lower case to ever match.
            String lowerWord = word.toLowerCase();

            for (String suffix : suffixes) {
                if (lowerWord.endsWith(suffix)) {
                    // The ending must itself end every listed suffix; if a suffix matches but the
                    // ending does not, this throws instead of returning null.
                    if (lowerWord.endsWith(ending)) {
                        // Only the trailing ending.length() characters are cut, so the rest of the
                        // word keeps its original case.
                        return word.substring(0, word.length() - ending.length()) + replacement;
                    } else { throw new RuntimeException("Internal error"); }
                }
            }

            return null;
        }
    }

    /**
     * Replaces only the first match of the pattern; rules built here anchor with "$", so that
     * match is the word's end.
     */
    private static class PatternRule implements Rule {

        private final Pattern pattern;
        private final String replacement;

        private PatternRule(Pattern pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        @Override
        public String apply(String word) {
            Matcher m = pattern.matcher(word);
            StringBuffer sb = new StringBuffer();

            // appendTail must follow appendReplacement, or the text after the match is lost.
            if (m.find()) {
                m.appendReplacement(sb, replacement);
                m.appendTail(sb);
                return sb.toString();
            } else {
                return null;
            }
        }
    }
}
