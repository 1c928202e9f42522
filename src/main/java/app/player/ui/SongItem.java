/*
 * Mutable wrapper around one SongEntry, set at construction.
 */
package app.player.ui;

import orion.lib.services.song.model.SongEntry;

public class SongItem {
    public SongEntry song;
    public SongItem(SongEntry entry){
        this.song = entry;
    }
}
