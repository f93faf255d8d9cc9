package talvelio.LasAdservices.task;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import talvelio.FullscreenActivity.AppUrls;

/** Reports a promo event (kind "gid" when shown, "appids" when tapped) to the API. */
public class AdEventTask extends AsyncTask<Void, Void, Integer> {
    private final String unit, kind, adId;

    public AdEventTask(Context context, String unit, String kind, String adId) {
        this.unit = unit;
        this.kind = kind;
        this.adId = adId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppUrls.baseUrl + "vtubeapi.php?" + kind + "="
                    + URLEncoder.encode(adId, "UTF-8") + "&ad_unit=" + URLEncoder.encode(unit, "UTF-8")).openConnection();
            return connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
