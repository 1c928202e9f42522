/*
 * Adds one public text field, extraLabel, to the track model.
 */
package app.player.ui;

public class ExtendedTrackInfo extends TrackInfo {
    public String extraLabel;
}
