/*
 * Subclasses get screens with filled lists from home() and category(), a laid-out row from row(),
 * and a counting ad loader from counter(). Before each test the click counter is zeroed. After
 * each test the promo list goes back to a copy taken once ads were ready, and the proxy port is
 * reset.
 */
package talvelio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import lyrical.full.screen.videostatus.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.FullscreenActivity.CategoryViewVideoStatus;
import talvelio.FullscreenActivity.MainActivity;
import talvelio.LasAdservices.config.AdManager;
import talvelio.LasAdservices.loader.AdLoader;
import talvelio.ServerTest;
import talvelio.model.PromoModel;

/** Starts the home and category screens against the API stand-in; keeps the promo list and the tap counter apart per test. */
public abstract class ScreenTest extends ServerTest {
    protected ArrayList<PromoModel> promos;
    /**
     * Bumped by loaders from counter(); JUnit makes a new instance per test, so it starts at zero
     * each time.
     */
    protected int shown;

    @Before
    public void loadPromos() throws InterruptedException {
        AppUrls.clickCount = 0;
        await(() -> AdManager.getInstance(RuntimeEnvironment.getApplication()).isAdReady());
        promos = new ArrayList<>(AppUrls.promoAds);
    }

    @After
    public void restore() {
        AppUrls.promoAds.clear();
        AppUrls.promoAds.addAll(promos);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    protected static RecyclerView list(Activity a) {
        return a.findViewById(a instanceof MainActivity ? R.id.recycler_view : R.id.category_recycler_view);
    }

    protected static MainActivity home() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> list(a).getChildCount() > 1);
        return a;
    }

    protected static CategoryViewVideoStatus category(String id) throws InterruptedException {
        CategoryViewVideoStatus c = Robolectric.buildActivity(CategoryViewVideoStatus.class,
                new Intent().putExtra("catid", id).putExtra("catname", "x")).setup().get();
        // The adapter's count can be non-zero before any row is laid out; home() waits for
        // laid-out rows instead.
        await(() -> list(c).getAdapter().getItemCount() > 0);
        return c;
    }

    /** Scrolls the row into view and returns its holder. */
    protected static RecyclerView.ViewHolder row(RecyclerView rv, int pos) throws InterruptedException {
        rv.scrollToPosition(pos);
        await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        // The holder exists only after the scroll has been laid out, so it is fetched again once
        // await has seen it.
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /** A loader that counts showAd calls. */
    protected AdLoader counter(Activity a) {
        return new AdLoader(a, null) {
            @Override
            public void showAd(int event, boolean showOnLoad) {
                // super is not called, so no ad is shown; event and showOnLoad are ignored.
                shown++;
            }
        };
    }
}
