/*
 * Drives FullscreenVideoViewActivity's download, share and cancel controls. It checks what reaches
 * DownloadQueue, the file at ShareHelper.getVideoFile, the downloads store and the interstitial
 * count. Each test opens screens with open, which waits for the play URL, clicks views by id, then
 * waits with the inherited await for the final state. setUp clears the static queue and resets the
 * ad counters before each test, because every screen shares that state and it survives between
 * tests.
 */
package talvelio.FullscreenActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.InterstitialAd;

import lyrical.full.screen.videostatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import talvelio.ServerTest;
import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.utils.VideoHistoryStore;

/** The detail screen's download and share jobs against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadShareTest.ShadowAd.class, instrumentedPackages = "com.google.android.gms.ads")
public class DownloadShareTest extends ServerTest {

    /** An interstitial that is always loaded and counts its shows. */
    @Implements(InterstitialAd.class)
    public static class ShadowAd {
        /**
         * Static, so setUp zeroes it before each test.
         */
        static int shows;

        @Implementation
        protected boolean isLoaded() {
            // Always true, so whenever the screen decides to show an ad, the shadow's show runs
            // and is counted.
            return true;
        }

        @Implementation
        protected void show() {
            shows++;
        }
    }

    static VideoModel video(int id) {
        // E.g. video(101) has id "101", videoUrl and videoId "loveClip101", and title
        // "Love_Status_01" (id - 100, written as two digits).
        VideoModel v = new VideoModel(1);
        v.setId("" + id);
        v.setVideoUrl("loveClip" + id);
        v.setVideoId("loveClip" + id);
        v.setTitle(String.format("Love_Status_%02d", id - 100));
        v.setCategoryName("Love");
        return v;
    }

    static void reset() throws Exception {
        // Cleared first, so the cancellations below run with no listener set.
        DownloadQueue.setListener(null);
        // The queue is emptied before any cancelling, so cancelling a running download has nothing
        // queued to promote; ids 101 to 130 cover the ids these tests use.
        for (int id = 101; id < 131; id++)
            DownloadQueue.removeFromQueue(video(id));
        // Loops until the map is empty, so each cancel must remove its own entry.
        while (!DownloadQueue.getDownloads().isEmpty())
            DownloadQueue.cancel(DownloadQueue.getDownloads().values().iterator().next().video);
    }

    static FullscreenVideoViewActivity open(VideoModel v) throws Exception {
        FullscreenVideoViewActivity a = Robolectric.buildActivity(FullscreenVideoViewActivity.class,
                new Intent().putExtra("video_model", v)).setup().get();
        // Waits until the screen has resolved a play URL and stored it in its model.
        await(() -> a.videoModel.getPlayUrl() != null);
        return a;
    }

    /**
     * Searches depth-first for the first TextView whose text matches exactly, or returns null;
     * used to reach the failure message and its Retry action.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        reset();
        ShadowAd.shows = 0;
        // The static AppUrls settings are set for each test; adFrequency 3 with downloadCount 0 is
        // the starting point the ad assertions assume.
        AppUrls.downloadCount = 0;
        AppUrls.adFrequency = 3;
    }

    @Test
    public void downloadButtonShowsProgressThenShareMenuAndRecordsDownload() throws Exception {
        // Starts one short of the frequency (2 of 3), and the test then expects exactly one
        // interstitial show.
        AppUrls.downloadCount = AppUrls.adFrequency - 1;
        FullscreenVideoViewActivity a = open(video(101));
        a.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Right after the click, the progress row is visible and the download is running.
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        assertTrue(DownloadQueue.isDownloading("101"));
        await(() -> a.findViewById(R.id.fab_menu).getVisibility() == View.VISIBLE);
        assertEquals(100, ((NumberProgressBar) a.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        // More than 200 * 1024 = 204800 bytes must have been written.
        assertTrue(ShareHelper.getVideoFile(a.videoModel).length() > 200 * 1024);
        // The finished download is recorded first in the downloads store.
        assertEquals("loveClip101", new VideoHistoryStore(a).getDownloads().get(0).getVideoId());
        assertEquals(1, ShadowAd.shows);
    }

    @Test
    public void shareButtonOnMissingFileDownloadsThenSharesToThatApp() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.whatsapp";
        FullscreenVideoViewActivity a = open(video(102));
        // The target app is installed and storage permission is granted before the tap.
        shadowOf(a.getPackageManager()).installPackage(p);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.imgShareWhatsandroid).performClick();
        // With no file yet, the tap starts nothing at once; the share follows the download.
        assertNull(shadowOf(a).getNextStartedActivity());
        await(() -> ShareHelper.getVideoFile(a.videoModel).exists() && !DownloadQueue.isDownloading("102"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
        // downloadCount starts at 0, and this flow expects no ad to be shown.
        assertEquals(0, ShadowAd.shows);
    }

    @Test
    public void thirdDownloadIsQueuedAndStartsWhenOneEnds() throws Exception {
        FullscreenVideoViewActivity a = open(video(103)), b = open(video(104)), c = open(video(105));
        a.findViewById(R.id.imgDownloadVideoDetails).performClick();
        b.findViewById(R.id.imgDownloadVideoDetails).performClick();
        c.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Two downloads are already running, so the third is queued, not started.
        assertEquals("Video added in queue", ShadowToast.getTextOfLatestToast());
        assertEquals("Video in queue", ((TextView) c.findViewById(R.id.txtDownloadingTextDetails)).getText().toString());
        assertTrue(DownloadQueue.isQueued(c.videoModel));
        assertFalse(DownloadQueue.isDownloading("105"));
        // Waits for the queued download to start after one ends, and then to finish.
        await(() -> c.findViewById(R.id.fab_menu).getVisibility() == View.VISIBLE);
        assertTrue(ShareHelper.getVideoFile(c.videoModel).exists());
    }

    @Test
    public void cancelRemovesRunningAndQueuedDownloads() throws Exception {
        FullscreenVideoViewActivity a = open(video(106)), b = open(video(107)), c = open(video(108));
        a.findViewById(R.id.imgDownloadVideoDetails).performClick();
        b.findViewById(R.id.imgDownloadVideoDetails).performClick();
        c.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Cancelling the queued 108 removes it from the queue and hides its progress row.
        c.findViewById(R.id.imgCancelDownload).performClick();
        assertFalse(DownloadQueue.isQueued(c.videoModel));
        assertEquals(View.GONE, c.progressLayout.getVisibility());
        // Cancelling the running 106 promotes nothing, since 108 has already left the queue.
        a.findViewById(R.id.imgCancelDownload).performClick();
        assertFalse(DownloadQueue.isDownloading("106"));
        assertFalse(DownloadQueue.isDownloading("108"));
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // 106's partial file is gone once 107 ends, and only 107 is recorded as downloaded.
        await(() -> !DownloadQueue.isDownloading("107") && !ShareHelper.getVideoFile(a.videoModel).exists());
        assertFalse(ShareHelper.getVideoFile(c.videoModel).exists());
        assertTrue(ShareHelper.getVideoFile(b.videoModel).exists());
        assertEquals(1, new VideoHistoryStore(a).getDownloads().size());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        VideoModel v = video(109);
        // With videoUrl emptied, the test expects this download to fail.
        v.setVideoUrl("");
        FullscreenVideoViewActivity a = open(v);
        a.findViewById(R.id.imgDownloadVideoDetails).performClick();
        View root = a.getWindow().getDecorView();
        await(() -> find(root, "Failed to download") != null);
        assertFalse(ShareHelper.getVideoFile(v).exists());
        assertFalse(DownloadQueue.isDownloading("109"));
        // Retry starts the same video again at once.
        find(root, "Retry").performClick();
        assertTrue(DownloadQueue.isDownloading("109"));
    }
}
