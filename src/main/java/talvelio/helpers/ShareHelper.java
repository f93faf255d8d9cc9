/*
 * Static helpers around downloaded videos. Files sit in FullscreenVideoViewActivity.videoFolder on
 * external storage, named by video id. The file is shared through the FileProvider either to one
 * app chosen by share code or through a chooser. There are also helpers for text sharing, media
 * scanning, connectivity, the storage permission, theme lookup and fade transitions. ViewCountTask
 * sends one GET without reading the reply. DownloadQueue writes to getVideoFile, so shareVideo
 * finds a finished download by the same id.
 */
package talvelio.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.widget.Toast;

import talvelio.FullscreenActivity.AppUrls;
import talvelio.FullscreenActivity.FullscreenVideoViewActivity;
import talvelio.model.VideoModel;
import talvelio.network.Analytics;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import lyrical.full.screen.videostatus.R;

/**
 * Downloaded video files and sharing them. Share codes: 0 none, 1 WhatsApp, 2 Instagram,
 * 3 Facebook, 4 Hike, 5 Messenger, 6 any app.
 */
public class ShareHelper {
    /**
     * Parallel arrays indexed by share code 1 to 5. Index 0 stays null, and code 6 needs no entry
     * because it uses a chooser.
     */
    private static final String[] PACKAGES = {null, "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.bsb.hike", "com.facebook.orca"};
    private static final String[] NAMES = {null, "WhatsApp", "Instagram", "Facebook", "Hike", "Messenger"};
    private static String downloadId;

    public static File getVideoFile(VideoModel video) {
        // Id "42" maps to 42.mp4 in the video folder. Because the name depends only on the id, a
        // new download of the same video overwrites the file.
        return new File(getFolder(), video.getId() + ".mp4");
    }

    private static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FullscreenVideoViewActivity.videoFolder);
    }

    public static void shareVideo(Activity activity, int code, VideoModel video) {
        // Codes outside 1 to 6, including 0, and a null video do nothing.
        if (code < 1 || code > 6 || video == null) return;
        // The authority must match the provider declared in the manifest, or getUriForFile throws.
        // The read grant lets the receiving app open the content URI.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "lyrical.full.screen.videostatus.provider", getVideoFile(video)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (code == 6) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        try {
            // Throws NameNotFoundException when the app is absent. The toast takes the name at the
            // same index, so code 2 uses NAMES[2].
            activity.getPackageManager().getPackageInfo(PACKAGES[code], 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, NAMES[code] + " is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        // setPackage sends the intent straight to that app without a chooser.
        activity.startActivity(intent.setPackage(PACKAGES[code]));
    }

    public static void share(Context context, String link) {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), "Share via");
        // Starting from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void refreshGallery(Context context, File file) {
        // Scanning adds the file to the media store so galleries list it.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static void saveDownloadId(String id) {
        downloadId = id;
    }

    public static void prepareDownload(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        getFolder().mkdirs();
    }

    public static void onDownloadRequested(Context context) {
        // Logs one "Download"/"requested" event through Analytics.
        Analytics.getInstance().log("Download", "requested");
    }

    public static int getItemBackground(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references, so resourceId names the final drawable.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }

    public static void applyTransition(Activity activity) {
        // Applies to the transition just started, so it is called right after startActivity or
        // finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sends one "views" or "updateviddownload" hit for a video to the API (or one GET to the given URL).
     */
    public static class ViewCountTask extends AsyncTask<Void, Void, Void> {
        private final String url;

        public ViewCountTask(Context context, String id, String kind) {
            // For example, kind "views" and id "42" give baseUrl + "vtubeapi.php?views&id=42".
            this(AppUrls.baseUrl + "vtubeapi.php?" + kind + "&id=" + id);
        }

        /**
         * Protected so subclasses such as AdEventTask can pass a complete URL.
         */
        protected ViewCountTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // getResponseCode sends the request and waits for the status. The body is never
                // read, and any failure is only logged.
                c.getResponseCode();
                c.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
