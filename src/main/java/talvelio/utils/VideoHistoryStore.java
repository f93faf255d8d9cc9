/*
 * Keeps two lists of VideoModel, watch history and downloads, each serialized as one ArrayList
 * into its own file in the app's files directory. Every change reads the whole file, edits the
 * list in memory and writes it all back. All file helpers are static synchronized, so every
 * instance shares one class lock. add can call remove, which calls read and write, because that
 * lock is reentrant.
 */
package talvelio.utils;

import android.content.Context;
import android.text.TextUtils;

import talvelio.model.VideoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Watch history and downloads, most recent first, one entry per video id, kept in files.
 */
public class VideoHistoryStore {
    private static final String HISTORY = "watch_history", DOWNLOADS = "downloads";
    private final Context context;

    public VideoHistoryStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void addToHistory(VideoModel video) {
        add(file(HISTORY), video);
    }

    public void addDownload(VideoModel video) {
        add(file(DOWNLOADS), video);
    }

    public ArrayList<VideoModel> getWatchHistory() {
        return read(file(HISTORY));
    }

    public ArrayList<VideoModel> getDownloads() {
        return read(file(DOWNLOADS));
    }

    public void removeFromHistory(String videoId) {
        remove(file(HISTORY), videoId);
    }

    public void removeDownload(String videoId) {
        remove(file(DOWNLOADS), videoId);
    }

    public void clearHistory() {
        write(file(HISTORY), new ArrayList<VideoModel>());
    }

    private File file(String name) {
        return new File(context.getFilesDir(), name);
    }

    private static synchronized void add(File file, VideoModel video) {
        // Removing first drops any entry with the same videoId, so re-adding moves a video to the
        // front; e.g. [101, 103, 102] plus 102 becomes [102, 101, 103].
        ArrayList<VideoModel> list = remove(file, video.getVideoId());
        list.add(0, video);
        write(file, list);
    }

    private static synchronized ArrayList<VideoModel> remove(File file, String videoId) {
        ArrayList<VideoModel> list = read(file);
        for (Iterator<VideoModel> it = list.iterator(); it.hasNext(); )
            if (TextUtils.equals(it.next().getVideoId(), videoId)) it.remove();
        write(file, list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static synchronized ArrayList<VideoModel> read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<VideoModel>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static synchronized void write(File file, ArrayList<VideoModel> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
