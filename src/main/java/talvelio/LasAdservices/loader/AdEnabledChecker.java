/*
 * Reads a boolean from the default shared preferences. AdLoader checks it before each banner or
 * interstitial load, so turning it off stops new ads.
 */
package talvelio.LasAdservices.loader;

import android.content.Context;
import android.preference.PreferenceManager;

/** Ads are on unless the app setting "ads_enabled" has been turned off. */
public class AdEnabledChecker {
    public static final String KEY = "ads_enabled";

    public static boolean isEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, true);
    }
}
