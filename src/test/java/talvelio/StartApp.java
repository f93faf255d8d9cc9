/*
 * Starts the real MainActivity against the local ApiServer on a fixed 360x780 dp screen. It waits
 * until the feed and the category list have data, then walks the view tree to print every visible
 * non-empty text, and finally renders the decor view into a PNG. NATIVE graphics mode makes the
 * drawing produce real pixels rather than a blank bitmap.
 */
package talvelio;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import lyrical.full.screen.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import talvelio.FullscreenActivity.MainActivity;

/** The README's start: the real MainActivity against the API stand-in; prints the home screen's texts and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The category list's adapter is set separately from the feed's, so both are awaited
        // before the screen counts as loaded.
        await(() -> list.getAdapter().getItemCount() > 0 && ((RecyclerView) activity.findViewById(R.id.category_recycler_view)).getAdapter() != null);
        // Gives background loads a moment to finish. The await that follows, whose condition is
        // always true, then only runs the main looper once to apply them.
        Thread.sleep(700);
        await(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen of MainActivity (data from the API stand-in on port " + server.port() + "):");
        print(root);
        // Sized from the laid-out decor view, so the image matches the configured screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertNotNull(list.getAdapter());
    }

    private static void print(View view) {
        // Views that are hidden or fully off screen are skipped together with all their children,
        // so only what a user would see is printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
