/*
 * Streams videos to files on worker threads and keeps a wait list for them. start creates a
 * Download thread, records it by video id and notifies the listener. The thread copies the play
 * URL into the video's file and posts progress and its result to the main looper. There finish
 * drops the entry, records a success in the store, starts the next waiting video, then reports to
 * the callback, broadcasts and notifies the listener. cancel drops the entry and sets the flag,
 * and that thread's finish later returns early because the map no longer holds it.
 */
package talvelio.FullscreenActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.utils.VideoHistoryStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Running downloads (at most two, keyed by video id) and the videos waiting for a free slot.
 */
public class DownloadQueue {
    public interface DownloadListener {
        void onQueueChanged(VideoModel video);
    }

    /** The manifest's signature permission that the download-complete broadcast's sender and receivers hold. */
    static final String COMPLETE_PERMISSION = "lyrical.full.screen.videostatus.permission.DOWNLOAD_COMPLETE";
    /**
     * Insertion-ordered. A cancelled id that is started again maps to the new Download, so the
     * identity check in finish keeps the old thread from removing it.
     */
    private static final Map<String, Download> downloads = new LinkedHashMap<>();
    /**
     * Insertion order decides which waiting video startNext picks. Re-enqueueing an id replaces
     * its value but keeps its original place.
     */
    private static final Map<String, VideoModel> queue = new LinkedHashMap<>();
    private static DownloadListener listener;
    /**
     * Store from the latest start, reused for queued videos. It is null until the first start, so
     * startNext runs nothing before then.
     */
    private static VideoHistoryStore lastStore;

    public static class Download extends Thread {
        final VideoModel video;
        final int shareCode;
        final VideoHistoryStore store;
        /**
         * Volatile so the worker loop sees a cancel set from another thread.
         */
        volatile boolean cancelled;
        DownloadCallback callback;

        Download(VideoModel video, int shareCode, VideoHistoryStore store) {
            this.video = video;
            this.shareCode = shareCode;
            this.store = store;
        }

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            File file = ShareHelper.getVideoFile(video);
            boolean ok = false;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(video.getPlayUrl()).openConnection();
                // getContentLength gives -1 when the server sends no length. Progress then stays 0
                // and the byte count is not checked.
                long total = c.getContentLength(), done = 0;
                file.getParentFile().mkdirs();
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n, last = -1;
                try {
                    // Ends at end of stream, where read returns -1, or after a cancel. The thread
                    // is not interrupted, so a blocked read finishes first.
                    while (!cancelled && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Long arithmetic: 4,096 of 8,192 bytes gives 50, and done*100 cannot
                        // overflow as it would in an int above about 21 MB.
                        final int p = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only on a changed percent limits a download to about 101
                        // progress messages.
                        if (p != last) {
                            last = p;
                            post(new Runnable() {
                                public void run() {
                                    // Checked again here because a cancel can land between posting
                                    // and running.
                                    if (callback != null && !cancelled) callback.onProgress(p);
                                }
                            });
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                    c.disconnect();
                }
                // A stream cut short fails. For example, total 1000 and done 900 is false, while
                // an unknown length (-1) passes once the stream ends.
                ok = !cancelled && (total < 0 || done == total);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed or cancelled download removes its file.
            if (!ok) file.delete();
            final boolean success = ok;
            // Runs finish on the main looper, so the callback and listener are called there.
            post(new Runnable() {
                public void run() {
                    finish(success);
                }
            });
        }

        private void finish(boolean success) {
            // Returns early for a cancelled download, or one replaced by a newer start for the
            // same id, leaving the current entry alone.
            if (downloads.get(video.getId()) != this) return;
            downloads.remove(video.getId());
            if (success) store.addDownload(video);
            // Frees the slot and starts a waiting video before any callback runs.
            startNext();
            if (success) {
                if (callback != null) callback.onComplete();
                // The broadcast carries the share code under "action" and the video under "model".
                // Only holders of COMPLETE_PERMISSION receive it.
                store.getContext().sendBroadcast(new Intent("com1.video.app.my.video.download.complete")
                        .putExtra("action", shareCode).putExtra("model", video), COMPLETE_PERMISSION);
            } else if (callback != null) {
                callback.onFailed(shareCode);
            }
            if (listener != null) listener.onQueueChanged(video);
        }
    }

    private static void post(Runnable r) {
        // The Handler is bound to the main looper, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setListener(DownloadListener l) {
        listener = l;
    }

    public static boolean isDownloading(String id) {
        return downloads.containsKey(id);
    }

    public static Map<String, Download> getDownloads() {
        // This is the live map, not a copy.
        return downloads;
    }

    public static Download getDownload(String id) {
        return downloads.get(id);
    }

    public static void enqueue(VideoModel video) {
        queue.put(video.getId(), video);
    }

    public static boolean isQueued(VideoModel video) {
        return queue.containsKey(video.getId());
    }

    public static void removeFromQueue(VideoModel video) {
        queue.remove(video.getId());
    }

    public static void start(VideoModel video, int shareCode, VideoHistoryStore store, String tag) {
        // Runs at once without checking the two-slot limit; only startNext checks it. Removing the
        // id from the queue keeps a video from being both waiting and running.
        lastStore = store;
        queue.remove(video.getId());
        Download d = new Download(video, shareCode, store);
        downloads.put(video.getId(), d);
        d.start();
        if (listener != null) listener.onQueueChanged(video);
    }

    public static void cancel(VideoModel video) {
        Download d = downloads.remove(video.getId());
        // The thread stops after its current read. Its finish returns early because the entry is
        // already gone.
        if (d != null) d.cancelled = true;
        // The freed slot may start the oldest waiting video.
        startNext();
    }

    private static void startNext() {
        Iterator<VideoModel> it = queue.values().iterator();
        // Starts at most one video per call, with share code 0. For example, with one running and
        // [a, b] waiting, a starts and the limit of two is reached.
        if (downloads.size() < 2 && it.hasNext() && lastStore != null) start(it.next(), 0, lastStore, null);
    }
}
