/*
 * Sends one GET for a promo event through ViewCountTask's request code. For example, kind "gid",
 * adId "7" and unit "video_list" give "vtubeapi.php?gid=7&ad_unit=video_list".
 */
package talvelio.LasAdservices.task;

import android.content.Context;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.helpers.ShareHelper;

/** Reports a promo event (kind "gid" when shown, "appids" when tapped) to the API. */
public class AdEventTask extends ShareHelper.ViewCountTask {
    public AdEventTask(Context context, String unit, String kind, String adId) {
        super(AppUrls.baseUrl + "vtubeapi.php?" + kind + "=" + adId + "&ad_unit=" + unit);
    }
}
