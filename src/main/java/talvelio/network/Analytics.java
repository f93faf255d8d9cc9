/*
 * Gives one eagerly created shared instance that writes debug log lines and reports whether the
 * device has an active network connection.
 */
package talvelio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

/** Request logging and the network check done before each request. */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void log(String tag, String msg) {
        // String.valueOf makes a null msg log as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    /** True when an active network exists; it is not tested for reaching the server. */
    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        return manager != null && manager.getActiveNetworkInfo() != null;
    }
}
