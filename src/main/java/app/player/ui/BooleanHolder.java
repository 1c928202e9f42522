/*
 * Immutable wrapper that carries a single enabled flag.
 */
package app.player.ui;

public class BooleanHolder {
    public final boolean enabled;
    public BooleanHolder(boolean enabled){
        this.enabled = enabled;
    }
}
