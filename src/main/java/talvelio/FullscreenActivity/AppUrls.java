/*
 * Holds the API endpoint strings, shared mutable counters and the promo list as statics, plus
 * formatters that turn nullable count strings into display labels.
 */
package talvelio.FullscreenActivity;

import java.util.ArrayList;

import talvelio.model.PromoModel;

/** The API's URLs, the app-wide tap counters and the promo list. */
public class AppUrls {
    public static final String baseUrl = "http://api.example/vtube/api_services/";
    /**
     * Not final, so it can be changed at run time; MainActivity fetches it exactly as it stands.
     */
    public static String currentUrl = baseUrl + "vtubeapi.php?getcategorieswithid&category_id=";
    public static final String categoriesUrl = baseUrl + "vtubeapi.php?getcategories";
    public static final String RELATED_VIDEOS_URL = baseUrl + "vtubeapi.php?getrelatedvideos&title=";
    public static final String VIDEO_BY_ID_URL = baseUrl + "vtubeapi.php?getvideobyid&id=";
    public static final String PROMO_URL = baseUrl + "vtubeapi.php?getpromoapps";
    public static int clickCount, downloadCount;
    public static int adFrequency = 3;
    /**
     * AdManager clears and refills this list on each promo response that parses.
     */
    public static ArrayList<PromoModel> promoAds = new ArrayList<>();

    public static String formatViewCount(String views) {
        return orZero(views) + " Views";
    }

    public static String formatDownloads(String downloads) {
        return orZero(downloads) + " Downloads";
    }

    public static String formatCategory(String name) {
        return name == null ? "" : name;
    }

    private static String orZero(String count) {
        // Null and empty both become "0": formatViewCount(null) gives "0 Views",
        // formatDownloads("12") gives "12 Downloads".
        return count == null || count.isEmpty() ? "0" : count;
    }
}
