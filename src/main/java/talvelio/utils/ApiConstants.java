/*
 * Holds the report endpoint, fixed once from AppUrls.baseUrl.
 */
package talvelio.utils;

import talvelio.FullscreenActivity.AppUrls;

public class ApiConstants {
    public static final String REPORT_URL = AppUrls.baseUrl + "vtubeapi.php?report";
}
