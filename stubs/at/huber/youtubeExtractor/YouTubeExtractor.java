// Stand-in for the YouTube extractor: answers with streams on the watch URL's host, computed from the
// video id (itag 22 = 720p, 18 = 360p).
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    /** Called on the main thread; streams is null when the URL has no v= id. */
    public abstract void onExtractionComplete(SparseArray<YtFile> streams, VideoMeta meta);

    /** Looks up the streams of a watch URL (...?v=ID); the flags are ignored. */
    public void extract(String url, boolean parseDashManifest, boolean includeWebM) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("v");
        final SparseArray<YtFile> streams = id == null ? null : new SparseArray<YtFile>();
        if (id != null) {
            // There is no network lookup: URLs go to the watch URL's own host, unlike the library,
            // which gets them from YouTube.
            String base = "http://" + uri.getHost() + "/videoplayback?v=" + id + "&itag=";
            streams.put(22, new YtFile(base + 22, new Format(720)));
            streams.put(18, new YtFile(base + 18, new Format(360)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onExtractionComplete(streams, new VideoMeta());
            }
        });
    }
}
