/*
 * Wraps interstitial and banner loading in the ads switch. Each load is reported to an
 * AdLoadListener with the event last passed to showAd. showAd shows a ready interstitial and loads
 * a replacement. load builds a fresh interstitial that may show itself on load. attachAd sets the
 * banner container's visibility before loading and reveals it once the banner arrives.
 */
package talvelio.LasAdservices.loader;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Loads banners and interstitials while ads are on; the flag showOnLoad shows an ad as soon as it loads. */
public class AdLoader {
    public interface AdLoadListener {
        void onAdLoaded(int event);
    }

    private final Context context;
    private final AdLoadListener listener;
    private InterstitialAd interstitial;
    /**
     * Starts at 0 until showAd sets it. A load still in flight reports the value current when it
     * completes.
     */
    private int event;

    public AdLoader(Context context, AdLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load(final boolean showOnLoad) {
        // With ads off, nothing loads and any earlier interstitial is kept.
        if (!AdEnabledChecker.isEnabled(context)) return;
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showOnLoad) ad.show();
                listener.onAdLoaded(event);
            }
        });
        ad.loadAd();
        // Replaces any earlier instance; only the newest is shown by showAd.
        interstitial = ad;
    }

    public void attachAd(AdView adView, final RelativeLayout container, boolean showOnLoad) {
        boolean enabled = AdEnabledChecker.isEnabled(context);
        // Ads on with showOnLoad false shows the container at once. With showOnLoad true it stays
        // GONE until the banner loads. Ads off keeps it GONE.
        container.setVisibility(enabled && !showOnLoad ? View.VISIBLE : View.GONE);
        if (!enabled) return;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
                listener.onAdLoaded(event);
            }
        });
        adView.loadAd();
    }

    /** Shows the interstitial if one is ready and prepares the next; event goes to the listener. */
    public void showAd(int event, boolean showOnLoad) {
        this.event = event;
        // An interstitial still loading is left alone, so repeated calls do not start duplicate
        // loads.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            interstitial = null;
        }
        // After a show, a replacement loads. With showOnLoad true it appears as soon as it loads.
        if (interstitial == null) load(showOnLoad);
    }
}
