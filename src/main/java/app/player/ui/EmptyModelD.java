package app.player.ui;

/**
 * Declares no fields or methods of its own; only its type is carried.
 */
public class EmptyModelD {
}
