/*
 * Keeps one static listener for the whole process; init clears it to null and setListener replaces
 * it.
 */
package talvelio.network;

/** Holds the detail screen's tracking listener; nothing is reported to it. */
public class Tracking {
    private static TrackingListener listener;

    public static void init() {
        listener = null;
    }

    public static void setListener(TrackingListener trackingListener) {
        listener = trackingListener;
    }

    public interface TrackingListener {
    }
}
