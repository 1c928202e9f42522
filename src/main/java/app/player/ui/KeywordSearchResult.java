/*
 * A Post subtype holding one search keyword and its count.
 */
package app.player.ui;

public class KeywordSearchResult extends Post {
    public String keyword;
    public int count;
}
