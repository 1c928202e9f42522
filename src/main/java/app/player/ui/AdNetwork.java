/*
 * Lists the ad networks that AdManager can route to; NONE matches none of its branches.
 */
package app.player.ui;

public enum AdNetwork {
	NONE, ADMOD, AIRPUSH, STARTAPP
}
