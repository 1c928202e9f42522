/*
 * Mutable queue entry for one view that is counting down its delay.
 */
package app.player.ui;

public class PendingView {

    public String objectId;
    public String objectType;
    public boolean searchResult;
    public int remainingSeconds;
    public boolean paused;
}
