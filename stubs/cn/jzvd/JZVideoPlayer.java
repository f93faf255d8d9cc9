// Stand-in for the customised video player's base class: keeps the state its callers read; plays nothing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JZVideoPlayer extends FrameLayout {
    /** Mode flag the screen sets; nothing reads it here. */
    public static int c;
    static JZVideoPlayer playing, full;
    public boolean A;
    /** Screen (2 = full screen) and state (0 = normal, 3 = playing). */
    public int currentScreen, currentState;
    public String url;

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the source; title is only shown by a real player. */
    public void setUp(String url, int screen, Object... title) {
        this.url = url;
        currentState = 0;
        if ((currentScreen = screen) == 2) full = this;
    }

    /** Shows the normal (not playing) state. */
    public void onStateNormal() {
        currentState = 0;
    }

    /** Reports a user event; there is nothing to do without a real player. */
    public void onEvent(int event) {
    }

    /** Enters full screen. */
    public void startWindowFullscreen() {
        currentScreen = 2;
        full = this;
    }

    /**
     * Only sets state 3 and the playing player; no media is opened, unlike the library, which
     * starts playback.
     */
    void play() {
        currentState = 3;
        playing = this;
    }

    /** Back press: leaves full screen and returns true if it did. */
    public static boolean backPress() {
        if (full == null) return false;
        full.currentScreen = 0;
        full = null;
        return true;
    }

    /** Releases the playing player and leaves full screen. */
    public static void releaseAllVideos() {
        if (playing != null) playing.currentState = 0;
        playing = null;
        backPress();
    }
}
