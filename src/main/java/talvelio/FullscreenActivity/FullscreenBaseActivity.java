/*
 * Base activity for the fullscreen screens that supplies shared helpers. It keeps one static
 * VideoStorage, created once, and a static video list that every subclass can reach. It shows a
 * single replaceable toast, sets the toolbar title and resolves colours. It implements
 * StatusCallback with empty methods. While the activity is in the foreground, between onResume and
 * onPause, a receiver passes download-complete broadcasts to ShareHelper.
 */
package talvelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import talvelio.helpers.ShareHelper;
import talvelio.helpers.VideoStorage;
import talvelio.model.VideoModel;

import java.util.ArrayList;

import status.callback.StatusCallback;

public class FullscreenBaseActivity extends AppCompatActivity implements StatusCallback {
    /**
     * Static and shared by every subclass instance; onCreate builds it once with the application
     * context, so it does not hold any single activity.
     */
    protected static VideoStorage sharedStorage;
    public static ArrayList<VideoModel> sharedVideos = new ArrayList<>();
    private AsyncTask loadTask = null;
    private Toast toast;

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onMessage(int id, int messageResId, String name) {

    }

    @Override
    public void onError(int id, int code, String message, Throwable error) {

    }

    protected int getCompatColor(int id) {
        // ContextCompat resolves the colour resource the same way on every API level.
        return ContextCompat.getColor(getApplicationContext(), id);
    }

    @SuppressLint("StaticFieldLeak")
    public void setToolbarTitle(String title) {
        // A null title leaves the current one unchanged; the caller must already have set a
        // support action bar, because getSupportActionBar is used unchecked.
        if (title == null)
            return;
        getSupportActionBar().setTitle(title);

    }

    Activity baseActivity;

    protected void showToast(String message)
    {
        try
        {
            // Cancelling the previous toast lets a new message replace it at once instead of
            // waiting in the queue.
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (sharedStorage == null)
            sharedStorage = new VideoStorage(getApplicationContext());

        baseActivity = new FullscreenBaseActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // Passes download-complete broadcasts on to ShareHelper; only senders holding
    // DownloadQueue.COMPLETE_PERMISSION, which is signature-level, reach it
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "action" extra yields 0; a missing "model" extra yields null, which is
            // passed on unchanged.
            final int action = intent.getIntExtra("action", 0);
            final VideoModel model = (VideoModel) intent.getSerializableExtra("model");
            ShareHelper.shareVideo(FullscreenBaseActivity.this, action, model);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Matches the registration in onResume. The exception that unregistering throws when
            // nothing is registered, for example after a failed onResume registration, is caught
            // here.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A null scheduler handler makes onReceive run on the main thread.
            registerReceiver(downloadReceiver, new IntentFilter("com1.video.app.my.video.download.complete"),
                    DownloadQueue.COMPLETE_PERMISSION, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
