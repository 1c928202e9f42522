/*
 * Three named constants, KARAOKE, LINE and LYRIC, with no further data or behavior.
 */
package app.player.ui;

public enum LyricMode {
    KARAOKE,
    LINE,
    LYRIC
}
