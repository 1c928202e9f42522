/*
 * Immutable pair of a URL pattern and its HTTP verb; RestContract stores one per method name and
 * RestAdapter fills in its placeholders.
 */
package app.player.ui;

/**
 * One REST route: a URL pattern with ":name" placeholders and its HTTP verb.
 */
public class Route {
    private final String pattern;
    private final String verb;

    public Route(String pattern, String verb) {
        this.pattern = pattern;
        this.verb = verb;
    }

    public String getPattern() {
        return pattern;
    }

    public String getVerb() {
        return verb;
    }
}
