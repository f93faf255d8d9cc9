// Stand-in for the customised video player's base class: keeps the state its callers read; plays nothing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class g extends FrameLayout {
    /** Mode flag the screen sets; nothing reads it here. */
    public static int c;
    static g playing, full;
    public boolean A;
    /** Screen (2 = full screen) and state (0 = normal, 3 = playing). */
    public int n, o;
    public String url;

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the source; title is only shown by a real player. */
    public void a(String url, int screen, Object... title) {
        this.url = url;
        o = 0;
        if ((n = screen) == 2) full = this;
    }

    /** Shows the normal (not playing) state. */
    public void i() {
        o = 0;
    }

    /** Reports a user event; there is nothing to do without a real player. */
    public void b(int event) {
    }

    /** Enters full screen. */
    public void C() {
        n = 2;
        full = this;
    }

    void play() {
        o = 3;
        playing = this;
    }

    /** Back press: leaves full screen and returns true if it did. */
    public static boolean g() {
        if (full == null) return false;
        full.n = 0;
        full = null;
        return true;
    }

    /** Releases the playing player and leaves full screen. */
    public static void f() {
        if (playing != null) playing.o = 0;
        playing = null;
        g();
    }
}
