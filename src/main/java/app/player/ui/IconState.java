/*
 * Picks which state color TabIcons tints an icon with.
 */
package app.player.ui;

public enum IconState {
    HIGHLIGHTED,
    NORMAL,
    DISABLE
}
