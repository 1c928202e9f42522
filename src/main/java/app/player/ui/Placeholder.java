/*
 * Declares an empty class that holds no state and defines no behaviour of its own.
 */
package app.player.ui;

public class Placeholder {
}
