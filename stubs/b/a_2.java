// Stand-in for the YouTube extractor's stream format.
package b;

public class a_2 {
    private final int height;

    a_2(int height) {
        this.height = height;
    }

    /** Video height in pixels. */
    public int b() {
        return height;
    }
}
