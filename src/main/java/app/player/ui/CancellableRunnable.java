/*
 * A Runnable with a public cancelled flag that the running code can check.
 */
package app.player.ui;

public abstract class CancellableRunnable implements Runnable {
	public boolean cancelled;
}
