/*
 * Keeps the app's internal files directory from getFilesDir in dir.
 */
package talvelio.helpers;

import android.content.Context;

import java.io.File;

/** The folder that keeps the app's own video files. */
public class VideoStorage {
    private final File dir;

    public VideoStorage(Context context) {
        dir = context.getFilesDir();
    }
}
