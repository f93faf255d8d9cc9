/*
 * Checks the promo and banner rows of MultiViewTypeAdapter and VideoListAdapter2 against the
 * promos and the ad-enabled preference. The content test binds one promo at a time through the
 * static AppUrls.promoAds list, then checks the texts, the "gid" and "appids" events the server
 * logs, and the store link shared from the card. The view-type test reads each adapter's
 * getItemViewType at fixed positions as the promo list and ad preference change.
 */
package talvelio.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.LasAdservices.loader.AdEnabledChecker;
import talvelio.model.PromoModel;
import talvelio.model.VideoModel;

/** Promo and banner rows of both video adapters: what they show, the events they send, and which row type wins. */
@RunWith(RobolectricTestRunner.class)
public class PromoRowsTest extends ScreenTest {

    @Test
    public void promoRowsShowAPromoSendEventsAndShareItsStoreLink() throws Exception {
        assertEquals(3, promos.size());
        check(home());
        check(category("1"));
    }

    private void check(Activity a) throws InterruptedException {
        RecyclerView rv = list(a);
        // Row 5 is a banner row, and its ad container must be visible.
        assertEquals(View.VISIBLE, row(rv, 5).itemView.findViewById(R.id.adViewContainer).getVisibility());
        server.events().clear();
        String[] links = {"https://play.google.com/store/apps/details?id=com.example.frames", "http://apps.example/quotes"};
        for (int i = 0; i < 2; i++) {
            // Promos 0 and 2 are used, and each is the only entry in the static list while its row
            // is rebound.
            PromoModel p = promos.get(2 * i);
            AppUrls.promoAds.clear();
            AppUrls.promoAds.add(p);
            rv.getAdapter().notifyItemChanged(10);
            View promo = row(rv, 10).itemView;
            assertEquals(p.getTitle() + "|" + p.getDescription(), text(promo, R.id.txtVideoTitle_promo) + "|" + text(promo, R.id.txtDescBannerRelated_promo));
            String event = "ad_id=" + p.getAdId() + ", ad_unit=video_list}";
            // Binding the promo row logs a "gid" event with the promo's ad id and the video_list
            // unit.
            await(() -> server.events().toString().contains("{kind=gid, " + event));
            promo.findViewById(R.id.card_view_promo).performClick();
            Intent in = shadowOf(a).getNextStartedActivity();
            // The click starts a chooser. The wrapped intent carries the store link as its shared
            // text.
            assertEquals(links[i], ((Intent) in.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            // The click itself logs an "appids" event for the same promo.
            await(() -> server.events().toString().contains("{kind=appids, " + event));
        }
        // A second promo row bound to another promo leaves row 10 sharing its own.
        AppUrls.promoAds.set(0, promos.get(1));
        RecyclerView.Adapter adapter = rv.getAdapter();
        // View type 2 creates a promo holder, bound here at position 20 while the static list
        // holds promo 1.
        RecyclerView.ViewHolder other = adapter.createViewHolder(rv, 2);
        adapter.bindViewHolder(other, 20);
        assertEquals(promos.get(1).getTitle(), text(other.itemView, R.id.txtVideoTitle_promo));
        // Row 10 still shares promo 2's link, so each holder keeps the promo it was bound to, not
        // the static list's current entry.
        row(rv, 10).itemView.findViewById(R.id.card_view_promo).performClick();
        assertEquals(links[1], ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void viewTypesPutPromoBeforeBannerBeforeSlider() {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<VideoModel> none = new ArrayList<>();
        RecyclerView.Adapter<?> m = new MultiViewTypeAdapter(none, c), l = new VideoListAdapter2(none, c);
        // One digit per position 0, 1, 2, 5, 10, 15 and 20. The two adapters differ only at
        // position 1. Position 0 always gives 3, positions 5 and 15 give 1, and positions 10 and
        // 20 give 2.
        assertEquals("3401212/3001212", types(m, l));
        ads(c, false);
        // With ads off, the type-1 slots at positions 5 and 15 fall back to 0, while the promo
        // slots stay 2.
        assertEquals("3400202/3000202", types(m, l));
        AppUrls.promoAds.clear();
        assertEquals("3400000/3000000", types(m, l));
        ads(c, true);
        // With ads on and no promos, positions 10 and 20 turn into type 1.
        assertEquals("3401111/3001111", types(m, l));
    }

    private static void ads(Context c, boolean on) {
        // commit() writes synchronously, so the very next getItemViewType call already sees the
        // new setting.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(AdEnabledChecker.KEY, on).commit();
    }

    private static String types(RecyclerView.Adapter<?>... adapters) {
        StringBuilder s = new StringBuilder();
        for (RecyclerView.Adapter<?> a : adapters) {
            s.append(s.length() > 0 ? "/" : "");
            for (int p : new int[]{0, 1, 2, 5, 10, 15, 20})
                s.append(a.getItemViewType(p));
        }
        return s.toString();
    }
}
