// Stand-in for the YouTube extractor's stream format.
package at.huber.youtubeExtractor;

/**
 * Holds only height; the library's Format also has itag and extension.
 */
public class Format {
    private final int height;

    Format(int height) {
        this.height = height;
    }

    /** Video height in pixels. */
    public int getHeight() {
        return height;
    }
}
