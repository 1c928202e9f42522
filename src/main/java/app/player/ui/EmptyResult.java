/*
 * A Post subtype that adds no fields of its own, for empty results.
 */
package app.player.ui;

public class EmptyResult extends Post {

    public EmptyResult() {
        super();
    }
	
}
