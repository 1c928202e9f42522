/*
 * Stand-in for the outside video service's stream description (it can't be had here): one stream
 * URL of a video and its format (height in pixels, -1 when unknown).
 */
package app.player.ui;

public class YouTubeStream {

    public static class Format {
        private final int height;

        Format(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String url;
    private final Format format;

    YouTubeStream(String url, int height) {
        this.url = url;
        this.format = new Format(height);
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
