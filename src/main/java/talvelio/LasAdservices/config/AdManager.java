/*
 * Creates one shared AdManager lazily and fetches the promo list on demand. The response replaces
 * AppUrls.promoAds and sets ready. loading blocks a second fetch while one is pending. If parsing
 * fails, ready stays false and the next getInstance call fetches again.
 */
package talvelio.LasAdservices.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import talvelio.FullscreenActivity.AppUrls;
import talvelio.model.PromoModel;
import talvelio.network.ApiClient;
import talvelio.network.FetchCallback;

/** Loads the promo list into AppUrls.promoAds; ads count as ready once it has loaded. */
public class AdManager {
    private static AdManager instance;
    private boolean ready, loading;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        // The first call starts a fetch. A call before the response, or after a successful one,
        // just returns the instance.
        if (!instance.ready && !instance.loading) instance.loadPromos();
        return instance;
    }

    private void loadPromos() {
        loading = true;
        ApiClient.getInstance().fetch(AppUrls.PROMO_URL, new FetchCallback() {
            @Override
            public void onResponse(int status, Header[] headers, String body) {
                // Cleared before parsing, so a failed parse still allows a retry.
                loading = false;
                try {
                    JSONArray data = new JSONObject(body).getJSONArray("data");
                    // Cleared only after "data" is found, so a body without it keeps the previous
                    // list.
                    AppUrls.promoAds.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        AppUrls.promoAds.add(new PromoModel(o.optString("ad_id"), o.optString("title"),
                                o.optString("description"), o.optString("package_name"), o.optString("image_url")));
                    }
                    // Set only after every entry is added.
                    ready = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }
}
