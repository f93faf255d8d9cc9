// Stand-in for the YouTube extractor: answers with streams on the watch URL's host, computed from the
// video id (itag 22 = 720p, 18 = 360p).
package b;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class c_2 {

    public c_2(Context context) {
    }

    /** Called on the main thread; streams is null when the URL has no v= id. */
    public abstract void a(SparseArray<d_2> streams, b_2 meta);

    /** Looks up the streams of a watch URL (...?v=ID); the flags are ignored. */
    public void a(String url, boolean x, boolean y) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("v");
        final SparseArray<d_2> streams = id == null ? null : new SparseArray<d_2>();
        if (id != null) {
            String base = "http://" + uri.getHost() + "/videoplayback?v=" + id + "&itag=";
            streams.put(22, new d_2(base + 22, new a_2(720)));
            streams.put(18, new d_2(base + 18, new a_2(360)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(streams, new b_2());
            }
        });
    }
}
