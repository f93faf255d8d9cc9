/*
 * Opens the private SharedPreferences file "settings" and keeps it in prefs.
 */
package talvelio.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings store. */
public class SettingsHelper {
    private final SharedPreferences prefs;

    public SettingsHelper(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
