/*
 * Stores only the application context, so holding this object keeps no Activity alive.
 */
package talvelio.network;

import android.content.Context;

/** Keeps the application context for the detail screen's requests. */
public class RequestHelper {
    private final Context context;

    public RequestHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
