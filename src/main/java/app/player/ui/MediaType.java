/*
 * Lets the library code tell songs, albums, artists and music videos apart when listing entries.
 */
package app.player.ui;

/**
 * The kinds of entries the device's media library (AlbumRepository) lists.
 */
public enum MediaType {
    Song,
    Album,
    Artist,
    MusicVideo
}
