/*
 * Opens DownloadsAndHistory in downloads or history mode over files seeded through
 * VideoHistoryStore. It reads the shown titles by laying out the RecyclerView by hand, and taps
 * rows and the confirm dialog as a user would. Each test checks both the screen and the store
 * afterwards, so the list, the files on disk and the stored entries are seen to change together.
 */
package talvelio.FullscreenActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static talvelio.FullscreenActivity.DownloadShareTest.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import talvelio.ServerTest;
import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.utils.VideoHistoryStore;

/** The Downloads and Watch History screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsAndHistoryTest extends ServerTest {
    DownloadsAndHistory a;
    RecyclerView list;

    void open(boolean downloads) throws Exception {
        // The is_from_downloads extra picks the mode; without it, the screen lists watch history.
        a = Robolectric.buildActivity(DownloadsAndHistory.class, new Intent().putExtra("is_from_downloads", downloads)).setup().get();
        list = a.findViewById(R.id.recyclerViewVideo);
        // Waits until the swipe-refresh spinner stops, meaning loading has ended.
        await(() -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.swipeToRefreshVideo)).isRefreshing());
    }

    String titles() {
        // Measuring and laying out at 480 by 4000 makes the RecyclerView bind enough rows to read
        // every title here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txtVideoTitle);
            // Rows without a txtVideoTitle add nothing; adapter position 0 is such a row, so
            // videos start at position 1.
            if (t != null) s.append(t.getText()).append(' ');
        }
        return s.toString().trim();
    }

    void tapRow(int position, int id) {
        // Needs a laid-out list, so titles() runs before any tapRow.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Confirms the latest dialog; a second later, taps are taken again. */
    void yes() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    String message() {
        TextView m = a.findViewById(R.id.txtMessageFragmentDownload);
        // Returns "" while the message view is hidden.
        return m.getVisibility() == View.VISIBLE ? m.getText().toString() : "";
    }

    @Test
    public void downloadsListOpensAndDeletesWithFile() throws Exception {
        VideoHistoryStore store = new VideoHistoryStore(RuntimeEnvironment.getApplication());
        for (int id : new int[]{101, 102}) {
            VideoModel v = video(id);
            store.addDownload(v);
            // An empty file is created at each video's download path, so deletion can be checked
            // on disk.
            File f = ShareHelper.getVideoFile(v);
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
        }
        open(true);
        // 102 was added last, so it shows first.
        assertEquals("Love Status 02 Love Status 01", titles());
        assertEquals("", message());
        // Position 2 is the second video, 101; tapping it opens the viewer with that model.
        tapRow(2, R.id.layoutItemClicked);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FullscreenVideoViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", ((VideoModel) i.getSerializableExtra("video_model")).getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapRow(1, R.id.imgDeleteVideo);
        tapRow(1, R.id.imgDeleteVideo);
        // Two quick taps on delete open only one confirm dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        yes();
        assertEquals("Love Status 01", titles());
        // Confirming deletes 102's file but leaves 101's.
        assertFalse(ShareHelper.getVideoFile(video(102)).exists());
        assertTrue(ShareHelper.getVideoFile(video(101)).exists());
        assertEquals("101", store.getDownloads().get(0).getId());
        tapRow(1, R.id.imgDeleteVideo);
        yes();
        assertEquals("You have no downloads", message());
        assertTrue(store.getDownloads().isEmpty());
    }

    @Test
    public void historyListRemovesOneAndClearsAll() throws Exception {
        VideoHistoryStore store = new VideoHistoryStore(RuntimeEnvironment.getApplication());
        open(false);
        assertEquals("You have no watch history", message());
        // Opening each detail screen adds that video to history, so 103 ends up first.
        for (int id : new int[]{101, 102, 103})
            DownloadShareTest.open(video(id));
        // The history is read off the main thread, and the shown list changes only once it is back.
        ArrayList<Runnable> background = new ArrayList<>();
        // Background tasks are collected instead of run, so the test decides when the history read
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        a = Robolectric.buildActivity(DownloadsAndHistory.class, new Intent()).setup().get();
        list = a.findViewById(R.id.recyclerViewVideo);
        background.get(0).run();
        // The read has run but its result is not yet applied, so the adapter still holds only its
        // one non-video row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Three videos plus that row make 4.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Love Status 03 Love Status 02 Love Status 01", titles());
        // Position 2 is 102, the middle entry.
        tapRow(2, R.id.imgDeleteVideo);
        yes();
        assertEquals("Love Status 03 Love Status 01", titles());
        assertEquals(2, store.getWatchHistory().size());
        // The menu item clears the whole history once the dialog is confirmed.
        shadowOf(a).clickMenuItem(R.id.menuRemoveOrDelete);
        yes();
        assertEquals("You have no watch history", message());
        assertEquals("", titles());
        assertTrue(store.getWatchHistory().isEmpty());
    }
}
