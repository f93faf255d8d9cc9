/*
 * Drives FullscreenVideoViewActivity under Robolectric the way a list tap opens it, with a
 * VideoModel in the "video_model" extra. The activity talks to the local ApiServer inherited from
 * ServerTest. Each test first calls open(), which waits until the stream lookup has set the player
 * URL. The test then checks the screen's texts, the history entry, the views hit, the related
 * list, the overflow sheet and report dialog, home and back navigation, sensor-driven full screen,
 * the stream fallback and the size formatter. tapSheet and openReport act on the activity that
 * open() leaves in the fields, so they only work after it.
 */
package talvelio.FullscreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.SingleRequest;

import java.lang.reflect.Field;
import java.util.Map;

import lyrical.full.screen.videostatus.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import talvelio.ServerTest;
import talvelio.model.VideoModel;
import talvelio.network.ApiClient;
import talvelio.utils.ApiConstants;
import talvelio.utils.VideoHistoryStore;

/** The detail screen, opened as a list opens it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoViewActivityTest extends ServerTest {
    /**
     * Kept so a test can drive the activity that open() built through the rest of its lifecycle,
     * as the sensor test does with pause, stop and destroy.
     */
    private ActivityController<FullscreenVideoViewActivity> controller;
    private FullscreenVideoViewActivity activity;
    private JZVideoPlayerStandard player;

    @Before
    public void reset() {
        // The server is static for the whole class, so its hit log would otherwise still hold the
        // previous test's requests, and later contains() checks could pass on stale hits.
        server.hits().clear();
        // DownloadQueue is static, so an entry left by the download test would otherwise carry
        // over into the next test.
        DownloadQueue.getDownloads().clear();
        // Stops any player a previous test left running, so the new activity's player starts from
        // a clean state.
        JZVideoPlayer.releaseAllVideos();
    }

    /** Video 101 as the lists parse it. */
    private static VideoModel love101() {
        // The fields match video 101 on the server. The views hit, the related-list URL (title
        // then id) and the report subject are all built from these values.
        VideoModel v = new VideoModel(1);
        v.setId("101");
        v.setCatId("1");
        v.setCid("1");
        v.setTitle("Love_Status_01");
        v.setVideoUrl("loveClip101");
        v.setVideoId("loveClip101");
        v.setCategoryName("Love");
        v.setTotalViews("287");
        v.setDownloads("54");
        v.setThumbnail("https://i.ytimg.com/vi/loveClip101/hqdefault.jpg");
        return v;
    }

    private void open(VideoModel v) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenVideoViewActivity.class).putExtra("video_model", v);
        controller = Robolectric.buildActivity(FullscreenVideoViewActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.videoplayerDetails);
        // Waiting for a non-null URL means the stream lookup has answered. The loop below then
        // discards every intent the activity started while opening, so getNextStartedActivity
        // later returns only what the test's own click started.
        await(() -> player.url != null);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the overflow sheet, checks its entries and taps the named one. */
    private void tapSheet(String entry) {
        // The sheet is read from the latest dialog. Its rows are the siblings of the first
        // android.R.id.text1 view, so the parent of that view holds every entry.
        activity.findViewById(R.id.layoutOverFlowMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.text1).getParent();
        assertEquals(2, rows.getChildCount());
        assertEquals("Report", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Privacy", ((TextView) rows.getChildAt(1)).getText().toString());
        // Any name other than "Report" taps the second row.
        rows.getChildAt(entry.equals("Report") ? 0 : 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MaterialDialog openReport() {
        tapSheet("Report");
        // The cast only holds when the Report entry really opened a MaterialDialog. When offline
        // it does not, so the offline test calls tapSheet directly.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void streamLookupSetsUpPlayerWithStream22AndThumbnail() throws Exception {
        open(love101());
        assertEquals("http://youtube.com/videoplayback?v=loveClip101&itag=22", player.url);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Glide keeps its request as the image view's tag. Its private model field holds what was
        // loaded, so the test reads it by reflection to confirm the model's thumbnail URL was
        // used.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://i.ytimg.com/vi/loveClip101/hqdefault.jpg", model.get(player.thumbImageView.getTag()));
    }

    /** Title in title case (each letter run capitalised, the rest lowered, "_" as space), category, downloads. */
    @Test
    public void showsTitleCaseCategoryAndDownloads() throws Exception {
        VideoModel v = love101();
        // Worked example: "love_STATUS_01x2y" becomes "Love Status 01X2Y". Underscores turn into
        // spaces, "love" and "STATUS" become "Love" and "Status", and inside "01x2y" the
        // one-letter runs "x" and "y" are each capitalised while the digits stay.
        v.setTitle("love_STATUS_01x2y");
        open(v);
        assertEquals("Love Status 01X2Y", text(R.id.txtVideoTitleDetails));
        assertEquals("Love", text(R.id.txtCategoryAndViewCountDetails));
        // The category field shows only the category name here, and the download count is followed
        // by " Downloads".
        assertEquals("54 Downloads", text(R.id.txttotaldownloads));
    }

    @Test
    public void recordsHistoryAndSendsViewsHit() throws Exception {
        // Read before opening, because opening is what sends the views hit.
        int before = views("101");
        open(love101());
        assertEquals("loveClip101", new VideoHistoryStore(activity).getWatchHistory().get(0).getVideoId());
        await(() -> server.hits().contains(AppUrls.baseUrl + "vtubeapi.php?views&id=101"));
        // Each views() call itself waits for an answer. Up to 50 re-fetches give the server time
        // to apply the increment after the hit is logged.
        for (int i = 0; i < 50 && views("101") == before; i++) ;
        // Exactly one increment: opening once must count one view, not several.
        assertEquals(before + 1, views("101"));
    }

    /** The video's view count as the API answers it through ApiClient. */
    private static int views(String id) throws Exception {
        // A one-element array lets the lambda write the body, which arrives on another thread;
        // await polls it until it is non-null.
        String[] body = {null};
        ApiClient.getInstance().fetch(AppUrls.VIDEO_BY_ID_URL + id, (s, h, b) -> body[0] = b);
        await(() -> body[0] != null);
        // The count is read from the first element of the "data" array as an int, so a missing or
        // non-numeric field throws here.
        return new JSONObject(body[0]).getJSONArray("data").getJSONObject(0).getInt("total_views");
    }

    @Test
    public void relatedListLoadsAndTapOpensThatVideo() throws Exception {
        open(love101());
        RecyclerView list = activity.findViewById(R.id.recyclerViewRelated);
        // Both conditions are needed: a count of 29 means the data arrived, and a holder at
        // position 1 means the row has been laid out and can be clicked.
        await(() -> list.getAdapter().getItemCount() == 29 && list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(server.hits().contains(AppUrls.RELATED_VIDEOS_URL + "Love_Status_01&id=101"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 of the related list is video 103, shown with its title in title case.
        assertEquals("Love Status 03", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
        row.findViewById(R.id.layoutItemClicked).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoViewActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row reopens this same activity class, carrying the tapped video's model.
        assertEquals("103", ((VideoModel) next.getSerializableExtra("video_model")).getId());
    }

    @Test
    public void overflowPrivacyOpensPrivacyPage() throws Exception {
        open(love101());
        tapSheet("Privacy");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Privacy opens a plain ACTION_VIEW intent on the privacy URL rather than a screen of the
        // app.
        assertEquals("https://privacy-policy.example/", next.getDataString());
    }

    @Test
    public void reportDialogOffersThreeTypesAndPostsReport() throws Exception {
        open(love101());
        MaterialDialog dialog = openReport();
        RadioGroup types = dialog.getCustomView().findViewById(R.id.radioGroupReport);
        assertEquals(3, types.getChildCount());
        String[] names = {"Copyright", "Sexual", "Other"};
        for (int i = 0; i < 3; i++)
            assertEquals(names[i], ((TextView) types.getChildAt(i)).getText().toString());
        // RadioGroup.check takes a view id. The subject below shows that id 1 selects the "Sexual"
        // type.
        types.check(1);
        ((EditText) dialog.getCustomView().findViewById(R.id.edtMessageReport)).setText(" Bad clip ");
        // Counting first lets the new report be read at index before, whatever earlier tests
        // posted.
        int before = server.reports().size();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // On valid input the dialog closes right away, before the post completes. The report is
        // then awaited separately.
        assertFalse(dialog.isShowing());
        await(() -> server.reports().size() > before);
        Map<String, String> report = server.reports().get(before);
        // The subject joins a leading space, the chosen type, the video id and the raw underscored
        // title, not the title-cased one.
        assertEquals(" Sexual 101 Love_Status_01", report.get("subject"));
        assertTrue(report.get("message").startsWith("UserMSG:  :Bad clip \n"));
        assertTrue(server.hits().contains(ApiConstants.REPORT_URL));
    }

    @Test
    public void reportRefusesMissingTypeAndBlankMessage() throws Exception {
        open(love101());
        MaterialDialog dialog = openReport();
        RadioGroup types = dialog.getCustomView().findViewById(R.id.radioGroupReport);
        EditText message = dialog.getCustomView().findViewById(R.id.edtMessageReport);
        message.setText("Bad clip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A missing type is refused first, with a toast, while the dialog stays open.
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        types.check(0);
        // With a type chosen, a message of only spaces is the next refusal. It shows the
        // "Required" error on the field.
        message.setText("   ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Required", String.valueOf(message.getError()));
        assertTrue(dialog.isShowing());
        // Running pending main-thread work before the last check makes sure no delayed report post
        // went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.hits().contains(ApiConstants.REPORT_URL));
    }

    @Test
    public void offlineReportAndPrivacyShowNoInternet() throws Exception {
        open(love101());
        // A null active network is what the activity reads as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapSheet("Report");
        assertEquals("No internet connectivity.", ShadowToast.getTextOfLatestToast());
        // When offline, the report entry shows a toast and opens no dialog, so the latest dialog
        // is still the sheet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // Cleared so that the next toast assertion can only pass on the toast raised by Privacy.
        ShadowToast.reset();
        tapSheet("Privacy");
        assertEquals("No internet connectivity.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeButtonOpensMain() throws Exception {
        open(love101());
        activity.findViewById(R.id.layoutHome).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP lets an existing MainActivity come to the front instead of a second one
        // stacking on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backOpensMainOnlyWhenItIsNotRunning() throws Exception {
        open(love101());
        // Right after open() no MainActivity is running, so back starts one and finishes this
        // screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // create() alone makes a MainActivity count as running. Back after the second open() then
        // only finishes, starting nothing.
        Robolectric.buildActivity(MainActivity.class).create();
        open(love101());
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** With auto-rotate on, turning a playing video to landscape goes full screen; closing the screen stops the sensor. */
    @Test
    public void landscapeWhilePlayingGoesFullScreenUntilClosed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must be registered before open(), so the activity finds it when it
        // registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        // Auto-rotate must be on for a turn to change the screen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        open(love101());
        player.play.performClick();
        // The first reading is upright (gravity along y). The second has gravity along negative x,
        // the phone on its side, which the activity must read as landscape while the video plays.
        for (float[] gravity : new float[][]{{0, 9.8f, 0}, {-9.8f, 0, 0}})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        assertEquals(2, player.currentScreen);
        controller.pause().stop().destroy();
        // Destroying the activity must unregister its sensor listener. Otherwise the listener
        // would outlive the screen.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** A stream key the lookup lacks falls back to 18; no streams at all closes the screen. */
    @Test
    public void streamLookupFallsBackTo18AndClosesWithoutStreams() throws Exception {
        open(love101());
        // Key 37 is not among the keys the lookup returns, so the player falls back to the stream
        // ending in itag=18.
        activity.fetchYoutubeStream("http://youtube.com/watch?v=loveClip101", 37);
        await(() -> player.url.endsWith("loveClip101&itag=18"));
        // A watch URL without a video parameter yields no streams, and the activity then finishes
        // itself.
        activity.fetchYoutubeStream("http://youtube.com/watch", 22);
        await(activity::isFinishing);
    }

    /** The play URL's size (443600 bytes), fetched once the stream is known, shows in the download row. */
    @Test
    public void downloadRowShowsStreamSize() throws Exception {
        open(love101());
        // The file size is only fetched after the stream URL is known, so the test waits for it
        // before tapping download.
        await(() -> activity.videoModel.getFileSize() > 0);
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Worked number: 443600 / 1024 = 433.203..., shown with one decimal as "433.2 kB".
        assertEquals("Downloading 433.2 kB", text(R.id.txtDownloadingTextDetails));
        activity.findViewById(R.id.imgCancelDownload).performClick();
        // Cancel removes video 101 from the static queue, which reset() would otherwise have to
        // clean up.
        assertFalse(DownloadQueue.isDownloading("101"));
    }

    /** Powers of 1024 with at most one decimal; zero and unknown (-1) sizes show "0". */
    @Test
    public void formatFileSizeUsesPowersOf1024() {
        // Built but never created: formatFileSize needs no lifecycle or layout.
        FullscreenVideoViewActivity a = Robolectric.buildActivity(FullscreenVideoViewActivity.class).get();
        assertEquals("0", a.formatFileSize(0));
        assertEquals("0", a.formatFileSize(-1));
        assertEquals("512 B", a.formatFileSize(512));
        assertEquals("1 kB", a.formatFileSize(1024));
        // 1536 / 1024 = 1.5 gives "1.5 kB". Whole results such as 1024, 5·1024² and 1024³ drop the
        // decimal and read "1 kB", "5 MB" and "1 GB".
        assertEquals("1.5 kB", a.formatFileSize(1536));
        assertEquals("5 MB", a.formatFileSize(5242880));
        assertEquals("1 GB", a.formatFileSize(1073741824L));
        assertEquals("1 TB", a.formatFileSize(1099511627776L));
    }
}
