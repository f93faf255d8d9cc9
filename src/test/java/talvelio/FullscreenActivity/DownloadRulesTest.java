/*
 * Checks the rules behind the download queue, the history store, the share codes and ApiClient's
 * failure answer. It builds its models with DownloadShareTest's video factory and waits for
 * background work with the inherited await.
 */
package talvelio.FullscreenActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talvelio.FullscreenActivity.DownloadShareTest.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talvelio.ServerTest;
import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.network.ApiClient;
import talvelio.utils.VideoHistoryStore;

/** Rules the download, share and history jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends ServerTest {

    @Test
    public void cancellingARunningDownloadStartsOnlyTheNextQueued() throws Exception {
        // DownloadQueue's state is static and outlives each test, so it is emptied first.
        DownloadShareTest.reset();
        VideoHistoryStore store = new VideoHistoryStore(RuntimeEnvironment.getApplication());
        VideoModel[] v = new VideoModel[4];
        for (int i = 0; i < 4; i++) {
            v[i] = video(111 + i);
            v[i].setStreamUrl("http://youtube.com/videoplayback?v=" + v[i].getVideoLink() + "&itag=18");
        }
        // Two downloads started directly run at once; the next two only wait in the queue.
        DownloadQueue.start(v[0], 0, store, null);
        DownloadQueue.start(v[1], 0, store, null);
        DownloadQueue.enqueue(v[2]);
        DownloadQueue.enqueue(v[3]);
        // Cancelling the running 111 promotes only the head of the queue, 113. That leaves 114
        // queued and two downloads running.
        DownloadQueue.cancel(v[0]);
        assertFalse(DownloadQueue.isDownloading("111"));
        assertTrue(DownloadQueue.isDownloading("113"));
        assertTrue(DownloadQueue.isQueued(v[3]));
        assertEquals(2, DownloadQueue.getDownloads().size());
        // 114 leaves the queue before it ever starts, so no file for it should appear.
        DownloadQueue.removeFromQueue(v[3]);
        await(() -> DownloadQueue.getDownloads().isEmpty());
        String d = ids(store.getDownloads());
        // The id list must be exactly "[loveClip112, loveClip113]": 1 + 11 + 2 + 11 + 1 = 26
        // characters, so only these two finished downloads were recorded.
        assertTrue(d.length() == 26 && d.contains("loveClip112") && d.contains("loveClip113"));
        assertFalse(ShareHelper.getVideoFile(v[3]).exists());
    }

    /**
     * Joins the videoIds in list order, as List.toString does, e.g. "[loveClip102, loveClip101]".
     */
    static String ids(List<VideoModel> list) {
        List<String> s = new ArrayList<>();
        for (VideoModel m : list) s.add(m.getVideoId());
        return s.toString();
    }

    @Test
    public void historyIsMostRecentFirstWithoutDuplicatesAndPersists() {
        VideoHistoryStore store = new VideoHistoryStore(RuntimeEnvironment.getApplication());
        // Adding 101, 102, 103, 101 leaves [101, 103, 102]: the repeated 101 moves to the front
        // instead of appearing twice.
        for (int id : new int[]{101, 102, 103, 101})
            store.addToHistory(video(id));
        VideoModel other = video(104);
        // A different model with 102's videoId replaces that entry, since duplicates are matched
        // by videoId, not id.
        other.setVideoId("loveClip102");
        store.addToHistory(other);
        // A fresh store instance reads the same file, which shows the order persists. The front
        // entry's id 104 shows the newer model was kept whole.
        assertEquals("[loveClip102, loveClip101, loveClip103]", ids(new VideoHistoryStore(RuntimeEnvironment.getApplication()).getWatchHistory()));
        assertEquals("104", store.getWatchHistory().get(0).getId());
        assertTrue(store.getDownloads().isEmpty());
    }

    @Test
    public void shareCodesPickTheirAppOrSayItIsMissing() {
        Activity a = Robolectric.setupActivity(Activity.class);
        VideoModel v = video(101);
        String[] pkgs = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.bsb.hike", "com.facebook.orca"};
        String[] names = {"WhatsApp", "Instagram", "Facebook", "Hike", "Messenger"};
        ShareHelper.shareVideo(a, 0, v);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Codes 1 to 5 each map to one app package. While the app is missing, nothing starts and a
        // toast says "<name> is not installed". Once it is installed, a SEND intent aimed at that
        // package carries the video as EXTRA_STREAM.
        for (int code = 1; code <= 5; code++) {
            ShareHelper.shareVideo(a, code, v);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(names[code - 1] + " is not installed", ShadowToast.getTextOfLatestToast());
            PackageInfo p = new PackageInfo();
            p.packageName = pkgs[code - 1];
            shadowOf(a.getPackageManager()).installPackage(p);
            ShareHelper.shareVideo(a, code, v);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(pkgs[code - 1], i.getPackage());
            assertEquals(Intent.ACTION_SEND, i.getAction());
            assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Code 6 wraps an untargeted SEND in a chooser.
        ShareHelper.shareVideo(a, 6, v);
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void apiClientAnswersAFailedRequestWithAnEmptyBody() throws Exception {
        // One-element arrays let the lambda write back its results; body stays null until the
        // callback runs.
        String[] body = {null};
        int[] status = {0};
        ApiClient.getInstance().fetch(AppUrls.baseUrl + "vtubeapi.php?nosuchverb", (s, h, b) -> { status[0] = s; body[0] = b; });
        await(() -> body[0] != null);
        // The unknown verb answers 404, and the failure path replaces any body with "".
        assertEquals(404, status[0]);
        assertEquals("", body[0]);
    }
}
