/*
 * Covers MainActivity's feed and CategoryViewVideoStatus through the helpers inherited from
 * ScreenTest: home(), category(), list(), row(), counter() and the shown count. It checks what
 * each list shows, that slide timers stop when the screen is destroyed, that category lists page
 * up to their last page and refresh without mixing in stale pages, how video taps and ads are
 * counted, and that failed requests leave lists as they were. A test that moves the proxy port
 * affects later requests in the same class.
 */
package talvelio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import lyrical.full.screen.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.FullscreenActivity.CategoryViewVideoStatus;
import talvelio.FullscreenActivity.FullscreenVideoViewActivity;
import talvelio.FullscreenActivity.MainActivity;
import talvelio.model.VideoModel;
import talvelio.util.EndlessScrollListener;
import talvelio.utils.MyApplication;

/** Home feed, category list paging and refresh, video taps, and the rules and error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends ScreenTest {

    @Test
    public void homeFeedShowsToolbarSliderCategoriesAndVideos() throws Exception {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ctl.get();
        assertEquals("Video Status", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        // The running flag is set by setup and cleared by destroy, as checked below.
        // FullscreenVideoViewActivity's back button depends on this flag.
        assertTrue(MyApplication.isMainActivityRunning());
        await(() -> list(a).getChildCount() > 1);
        assertEquals(12, list(a).getAdapter().getItemCount());
        RecyclerView cats = a.findViewById(R.id.category_recycler_view);
        ViewPager slider = a.findViewById(R.id.viewPager);
        await(() -> cats.getChildCount() == 3 && slider.getAdapter() != null);
        assertEquals("Love Sad Funny", text(cats, 0) + " " + text(cats, 1) + " " + text(cats, 2));
        assertEquals(5, slider.getAdapter().getCount());
        // Waiting for slide 3 and then 4 proves the slider advances by itself over time, not just
        // that it shows one page.
        await(() -> slider.getCurrentItem() == 3);
        await(() -> slider.getCurrentItem() == 4);
        // The timer is captured while the screen is alive, so it can be checked after destroy has
        // cancelled it.
        Timer slides = ((MultiViewTypeAdapter.SliderViewHolder) list(a).findViewHolderForAdapterPosition(0)).slideTimer;
        MultiViewTypeAdapter.VideoViewHolder h = (MultiViewTypeAdapter.VideoViewHolder) row(list(a), 1);
        // Row 1 shows the title in title case together with the view and download counts, each
        // with its suffix.
        assertEquals("Love Status 02|324 Views|67 Downloads", h.titleText.getText() + "|" + h.categoryViewsText.getText() + "|" + h.downloadsText.getText());
        ctl.pause().stop().destroy();
        assertFalse(MyApplication.isMainActivityRunning());
        assertCancelled(slides);
    }

    /** A cancelled Timer takes no new task. */
    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer is cancelled. Scheduling a
        // task that does nothing is therefore a side-effect-free probe.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    private static String text(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.txtCategoryName)).getText().toString();
    }

    @Test
    public void categoryTapOpensListThatPagesStopsAndRefreshes() throws Exception {
        MainActivity a = home();
        RecyclerView cats = a.findViewById(R.id.category_recycler_view);
        await(() -> cats.getChildCount() == 3);
        cats.getChildAt(0).performClick();
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryViewVideoStatus.class.getName(), in.getComponent().getClassName());
        // The category tap passes the category id and name as string extras. The new screen uses
        // the name as its title.
        assertEquals("1 Love", in.getStringExtra("catid") + " " + in.getStringExtra("catname"));
        ActivityController<CategoryViewVideoStatus> ctl = Robolectric.buildActivity(CategoryViewVideoStatus.class, in).setup();
        CategoryViewVideoStatus c = ctl.get();
        assertEquals("Love", c.getSupportActionBar().getTitle());
        RecyclerView rv = list(c);
        await(() -> rv.getAdapter().getItemCount() == 12);
        VideoListAdapter2.SliderViewHolder slider = (VideoListAdapter2.SliderViewHolder) rv.findViewHolderForAdapterPosition(0);
        await(() -> slider.slideTimer != null);
        assertEquals(View.GONE, c.findViewById(R.id.rel_screen_loder).getVisibility());
        for (int n : new int[]{24, 30}) {
            // Scrolling far past the end triggers the next page. Page 2 brings the list to 24
            // items, and page 3 adds only 6 more, reaching 30.
            rv.scrollBy(0, 100000);
            await(() -> rv.getAdapter().getItemCount() == n);
        }
        // A short page 3 marks the end, so a further scroll requests no page 4 and the count stays
        // at 30.
        rv.scrollBy(0, 100000);
        assertEquals(30, rv.getAdapter().getItemCount());
        assertEquals("1 1 0", hits("category_id=1&page=2") + " " + hits("category_id=1&page=3") + " " + hits("&page=4"));
        // Page requests end in "&page=N", so a suffix of "category_id=1" counts only first-page
        // loads.
        long firstPage = hits("category_id=1");
        // The refresh listener is private, so it is read by reflection and called directly instead
        // of simulating a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) f.get(c.findViewById(R.id.swipe_refresh_layout));
        refresh.onRefresh();
        await(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(firstPage + 1, hits("category_id=1"));
        // A refresh while page 2 is still on its way: the list shows the first page alone.
        rv.scrollBy(0, 100000);
        refresh.onRefresh();
        await(() -> hits("category_id=1&page=2") == 2 && hits("category_id=1") == firstPage + 2);
        Thread.sleep(500);
        await(() -> rv.getAdapter().getItemCount() == 12);
        ViewPager slides = slider.itemView.findViewById(R.id.viewPager);
        // The slider keeps advancing after a refresh.
        await(() -> slides.getCurrentItem() == 4);
        ctl.pause().stop().destroy();
        assertCancelled(slider.slideTimer);
    }

    private static long hits(String end) {
        // Counts requests by suffix, so a longer query string that merely contains the text does
        // not match.
        return server.hits().stream().filter(h -> h.endsWith(end)).count();
    }

    @Test
    public void videoTapsOpenThePlayerAndEveryThirdShowsAnAd() throws Exception {
        MainActivity a = home();
        ((MultiViewTypeAdapter) list(a).getAdapter()).adLoader = counter(a);
        tapThrice(a, "102");
        CategoryViewVideoStatus c = category("2");
        ((VideoListAdapter2) list(c).getAdapter()).adLoader = counter(c);
        tapThrice(c, "202");
    }

    private void tapThrice(Activity a, String id) throws InterruptedException {
        View v = row(list(a), 1).itemView.findViewById(R.id.layoutItemClicked);
        // The static click counter is reset so that every third tap counts from this call.
        AppUrls.clickCount = 0;
        shown = 0;
        for (int i = 1; i <= 3; i++) {
            v.performClick();
            Intent in = shadowOf(a).getNextStartedActivity();
            assertEquals(FullscreenVideoViewActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(id, ((VideoModel) in.getSerializableExtra("video_model")).getId());
            // Integer division: taps 1 and 2 give 0 ads shown, tap 3 gives 1.
            assertEquals(i / 3, shown);
        }
    }

    @Test
    public void gridSpansAndEndlessScrollRule() throws Exception {
        CategoryViewVideoStatus c = category("2");
        RecyclerView rv = list(c);
        GridLayoutManager glm = (GridLayoutManager) rv.getLayoutManager();
        StringBuilder spans = new StringBuilder();
        for (int i = 0; i <= 10; i++)
            spans.append(glm.getSpanSizeLookup().getSpanSize(i));
        // Positions 0, 5 and 10 take 2 spans and all others take 1.
        assertEquals("21111211112", spans.toString());
        int[] calls = {0};
        // Only onLoadMore is counted. The single-argument onScrolled hook is left empty so it
        // cannot affect the count.
        EndlessScrollListener l = new EndlessScrollListener(glm) {
            @Override
            public void onLoadMore(int page) {
                calls[0]++;
            }

            @Override
            public void onScrolled(int dy) {
            }
        };
        // Makes sure rows up to position 3 are laid out before the listener reads the layout
        // manager.
        row(rv, 3);
        // An upward scroll (negative dy) never asks for more items.
        l.onScrolled(rv, 0, -50);
        assertEquals(0, calls[0]);
        l.onScrolled(rv, 0, 50);
        // Two downward scrolls produce a single load: the second does not request again.
        l.onScrolled(rv, 0, 50);
        assertEquals(1, calls[0]);
    }

    @Test
    public void failedRequestsAddNothingAndHideTheLoader() throws Exception {
        CategoryViewVideoStatus c = category("1");
        RecyclerView rv = list(c);
        // The socket is opened and closed at once, leaving a port with nothing listening, so every
        // later request in this class fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        rv.scrollBy(0, 100000);
        // The failing page request first adds one loading row, making 13 items, and the failure
        // removes it again.
        assertEquals(13, rv.getAdapter().getItemCount());
        await(() -> rv.getAdapter().getItemCount() == 12);
        // A category opened while requests fail still hides its loader and shows an empty list.
        CategoryViewVideoStatus d = Robolectric.buildActivity(CategoryViewVideoStatus.class, new Intent().putExtra("catid", "2")).setup().get();
        View loader = d.findViewById(R.id.rel_screen_loder);
        await(() -> loader.getVisibility() == View.GONE);
        assertEquals(0, list(d).getAdapter().getItemCount());
    }
}
