/*
 * Immutable wrapper that carries one isVisible flag, set at construction.
 */
package app.player.ui;

public class FlagHolder {
    public final boolean isVisible;
    public FlagHolder(boolean visible){
        this.isVisible = visible;
    }
}
