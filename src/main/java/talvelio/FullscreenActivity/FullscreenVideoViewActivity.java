/*
 * Shows one video, taken from saved state or the launching intent, with its player, title,
 * category, download count, a related-videos list, and share and download buttons. onCreate binds
 * the views, fills in the text, starts the related-videos request and asks fetchYoutubeStream for
 * a playable stream. When extraction gives a usable stream, initContent wires the player, buttons,
 * overflow menu and download state. Every share or download tap goes through shareTo and
 * downloadAndShare: an existing file is shared at once, otherwise a DownloadQueue job is started
 * or queued, and updateProgressState hooks the running job to the progress views. Tap handlers
 * share one clickLocked flag that a delayed Handler post clears, and an orientation listener moves
 * a playing video to fullscreen in landscape.
 */
package talvelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import d.b.HttpRequest;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import talvelio.LasAdservices.loader.AdLoader;
import talvelio.adapter.RelatedVideosAdapter;
import talvelio.helper.SettingsHelper;
import talvelio.helpers.ShareHelper;
import talvelio.model.VideoModel;
import talvelio.network.Analytics;
import talvelio.network.ApiClient;
import talvelio.network.FetchCallback;
import talvelio.network.RequestHelper;
import talvelio.network.Tracking;
import talvelio.utils.ApiConstants;
import talvelio.utils.VideoHistoryStore;
import talvelio.utils.MyApplication;
import talvelio.utils.RequestParams;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyrical.full.screen.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity hands itself to AdLoader in initAds as both the context and the AdLoadListener, so
 * ad events come back through onAdLoaded.
 */
public class FullscreenVideoViewActivity extends FullscreenBaseActivity implements AdLoader.AdLoadListener {
    /**
     * Relative folder path joined with the platform separator, which gives "Video/Video Status
     * App" where the separator is a slash.
     */
    public static final String videoFolder = "Video" + File.separator + "Video Status App";
    Toolbar toolbar;
    MaterialDialog reportDialog;
    String reportMessage;
    JZVideoPlayerStandard videoPlayer;
    ImageView thumbImage, downloadImage, messengerImage, shareImage, hikeImage, facebookImage, whatsappShareImage, downloadViewImage, whatsappActionImage, instagramImage, playIcon, cancelDownloadImage;
    ProgressBar relatedProgressBar;
    private ProgressBar downloadProgressBar;
    TextView titleText, categoryText, downloadCountText;
    LinearLayout shareLayout;
    RequestHelper requestHelper;
    private String fileName = "";
    private String tempName = "";
    private String lastTitle = "";
    boolean busyFlag = false;
    private LinearLayoutManager layoutManager;
    /**
     * Backs RelatedVideosAdapter and is read by position in the item click listener. The fetch
     * methods only ever append to it and then call notifyDataSetChanged, so the adapter and the
     * list stay in step.
     */
    private ArrayList<VideoModel> relatedVideos = new ArrayList<>();
    private RecyclerView relatedList;
    private RelatedVideosAdapter relatedAdapter;
    private SettingsHelper settingsHelper;
    /**
     * Set to true only at the end of setupActionButtons, once the player has been set up.
     */
    private boolean initialized = false;
    /**
     * Comes from the saved bundle or the intent in onCreate. Almost every method here dereferences
     * it without a null check.
     */
    VideoModel videoModel;
    private String videoId;
    int retryCount = 0;
    /**
     * Debounce flag shared by every share and download handler. A handler sets it before acting
     * and unlockClicksAfter clears it later, so taps that arrive in between are ignored.
     */
    private boolean clickLocked = false;
    /**
     * Passed unchanged to DownloadQueue.start. It is never assigned in this class, so it stays
     * null.
     */
    private String queueTag = null;
    NumberProgressBar downloadProgress;
    private View playPauseView;
    private VideoHistoryStore historyHelper;
    /**
     * Remembers which side the orientation listener last acted on: 1 after a portrait reading, 0
     * after a landscape one. It starts at the int default of 0, so the first portrait reading sets
     * it to 1 and calls JZVideoPlayer.backPress once.
     */
    private int orientationState;
    private OrientationEventListener myOrientationEventListener;
    private View headerContainer;
    private View homeView;
    private View overflowView;
    String youtubeUrl = "";
    String streamUrl = "";
    private FloatingActionMenu fabMenu;
    LinearLayout progressLayout;
    private FloatingActionButton shareFab, facebookFab, instagramFab, whatsappFab;
    private TextView downloadStatusText;

    /**
     * Wires the floating share buttons, then prepares the player with its thumbnail and play URL
     * and records one history entry and one view. It runs from initViews and must come before
     * updateDownloadButton, which reads fabMenu assigned here.
     */
    private void setupActionButtons() {
        facebookFab = (FloatingActionButton) findViewById(R.id.imgFacebookAction1);
        instagramFab = (FloatingActionButton) findViewById(R.id.imgInstragramAction1);
        shareFab = (FloatingActionButton) findViewById(R.id.imgShareAction1);
        whatsappFab = (FloatingActionButton) findViewById(R.id.imgShareWhatsandroid1);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);

        // Each floating button passes its own share code: 6 here, and 3, 2 and 1 on the next
        // three. The code travels unchanged through shareTo to ShareHelper.shareVideo or
        // DownloadQueue.start.
        shareFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickLocked) {
                    adLoader.showAd(0, false);
                    clickLocked = true;
                    shareTo(6);
                    // Keeps every locked button unresponsive for 2000 ms after this tap.
                    unlockClicksAfter(2000);
                }
            }
        });

        facebookFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickLocked) {
                    adLoader.showAd(0, false);
                    clickLocked = true;
                    shareTo(3);
                    unlockClicksAfter(2000);
                }
            }
        });

        instagramFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    adLoader.showAd(0, false);
                    shareTo(2);
                    unlockClicksAfter(2000);

                }
            }
        });
        whatsappFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickLocked) {
                    clickLocked = true;
                    adLoader.showAd(0, false);
                    shareTo(1);
                    unlockClicksAfter(2000);
                }
            }
        });

        // A tap on the menu itself only closes it when it is open. It never opens it.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenu.isOpened())
                    fabMenu.close(true);
            }
        });
        videoPlayer.setVisibility(View.VISIBLE);
        JZVideoPlayer.c = 1;
        // Each tap on the thumbnail or play button records another history entry and another view
        // on top of the one recorded during setup below. Replaying therefore counts again.
        videoPlayer.setOnThumbOrPlayButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                historyHelper.addToHistory(videoModel);
                new ShareHelper.ViewCountTask(FullscreenVideoViewActivity.this, videoModel.getId(), "views").execute();
            }
        });


        String thumbToLoad = videoModel.getThumbnail();
        // Glide is bound to the application context here, so the load follows the application
        // lifecycle rather than this activity's.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(thumbToLoad).apply(new RequestOptions().placeholder(R.drawable.placeholderport).centerCrop()).into(videoPlayer.thumbImageView);
        File videoFile = ShareHelper.getVideoFile(videoModel);
        Uri uriToLoad;
        // Uses the local file only when it exists and is non-empty. A zero-length file falls back
        // to parsing the remote link.
        if (videoFile != null && videoFile.exists() && videoFile.length() > 0) {
            uriToLoad = Uri.fromFile(videoFile);
        } else {
            uriToLoad = Uri.parse(videoModel.getVideoLink());
        }

        // The player plays whatever getPlayUrl returns, with 0 and an empty title passed to the
        // library's setUp.
        videoPlayer.setUp(videoModel.getPlayUrl(), 0, "");
        videoPlayer.onStateNormal();
        // History and view count are recorded once at setup, independent of whether the user ever
        // presses play.
        historyHelper.addToHistory(videoModel);
        new ShareHelper.ViewCountTask(this, videoModel.getId(), "views").execute();
        initialized = true;

        videoPlayer.A = true;
    }

    /**
     * Binds the share buttons in the player overlay and in the row under the video, using codes 1,
     * 2, 3, 6, 5 and 4. Everything runs in one try, so the first failing lookup or listener call
     * stops the wiring at that point. The buttons after it stay unbound while the activity keeps
     * running.
     */
    private void setupSharePanel() {
        try {
            videoPlayer.whatsappButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(1);
                        unlockClicksAfter(2000);
                    }
                }
            });
            videoPlayer.instagramButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(2);
                        unlockClicksAfter(2000);
                    }
                }
            });
            videoPlayer.facebookButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(3);
                        unlockClicksAfter(2000);
                    }
                }
            });
            shareImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(6);
                        unlockClicksAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgInstragramAction).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(2);
                        unlockClicksAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgFacebookAction).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(3);
                        unlockClicksAfter(2000);
                    }
                }
            });
            findViewById(R.id.imgMessengerAction).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(5);
                        unlockClicksAfter(2000);
                    }
                }
            });

            findViewById(R.id.imgHikeAction).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareTo(4);
                        unlockClicksAfter(2000);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any exception thrown while wiring the views finishes the activity instead of propagating to
     * the caller.
     */
    private void initContent() {
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Resets the progress row to a hidden 0 of 100 and then wires everything in order.
     * setupActionButtons assigns fabMenu before updateDownloadButton uses it, and
     * updateDownloadButton ends by syncing with any download already running for this video.
     */
    private void initViews() {
        progressLayout.setVisibility(View.GONE);
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);
        relatedAdapter.notifyDataSetChanged();
        setupActionButtons();
        updateDownloadButton();
        setupSharePanel();
        setupOverflowMenu();
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes the
        // activities above it, this screen included.
        homeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        relatedAdapter.setOnItemClickListener(new RelatedVideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoModel clickedVideo = relatedVideos.get(position);
                // Skips null entries, entries without an id, and the video already showing, so
                // tapping the current video does not stack a duplicate screen.
                if (clickedVideo != null && clickedVideo.getId() != null && !clickedVideo.getId().equals(videoModel.getId())) {
                    // Opens a fresh instance of this activity for the clicked video. The current
                    // instance stays on the back stack.
                    Intent intent = new Intent(FullscreenVideoViewActivity.this, FullscreenVideoViewActivity.class);
                    intent.putExtra("video_model", clickedVideo);
                    startActivity(intent);
                    ShareHelper.applyTransition(FullscreenVideoViewActivity.this);
                }
            }
        });
    }

    /**
     * Treats angles within 45 degrees of 0 as portrait. For example, 30 and 320 return true, while
     * 45, 90 and 315 return false.
     */
    private boolean isNearPortrait(int orientation) {
        if (orientation < 45 || orientation > 315) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Capitalises every run of letters and lower-cases the rest of that run, leaving all other
     * characters as they are. For example, "my SONG" becomes "My Song" and "don't" becomes
     * "Don'T", because the apostrophe splits the word into two runs.
     */
    private String toTitleCase(String str) {
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (m.find()) {
            // The replacement holds only letters, so appendReplacement never sees the "$" or "\"
            // that it would otherwise treat as group references.
            m.appendReplacement(sb, m.group(1).toUpperCase() +
                    m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Created in initAds at the end of onCreate. The floating share buttons and the
     * download-complete callback call showAd on it.
     */
    AdLoader adLoader;

    private void initAds() {
        this.adLoader = new AdLoader(this, this);
        adLoader.load(false);

    }

    /**
     * Code 0 comes from the download button and the other codes from the share buttons. Every code
     * is passed on unchanged.
     */
    private void shareTo(int shareCode) {
        downloadAndShare(shareCode);
    }

    /**
     * Registers a queue-change listener and then updates once straight away. A download that began
     * before this screen was shown or resumed therefore shows up without waiting for the next
     * queue change.
     */
    private void refreshDownloadState() {
        DownloadQueue.setListener(new DownloadQueue.DownloadListener() {
            @Override
            public void onQueueChanged(VideoModel video) {
                updateProgressState();
            }
        });
        updateProgressState();
    }

    /**
     * Sends the "updateviddownload" ping on every call, even when the file already exists or a
     * download is running. After that, one of four things happens: a running download only shows a
     * toast, a missing file starts or queues a download when online, a missing file offers a retry
     * when offline, and an existing file is shared directly.
     */
    private void downloadAndShare(final int shareCode) {
        ShareHelper.onDownloadRequested(this);
        new ShareHelper.ViewCountTask(this, videoModel.getId(), "updateviddownload").execute();
        if (!DownloadQueue.isDownloading(videoModel.getId())) {
            File videoFile = ShareHelper.getVideoFile(videoModel);
            // A missing file or a null result from getVideoFile both lead to a download. Only an
            // existing file goes straight to sharing.
            if (videoFile == null || !videoFile.exists()) {
                if (ShareHelper.isConnected(this)) {
                    ShareHelper.saveDownloadId(videoModel.getId());
                    ShareHelper.prepareDownload(this);
                    // Only two downloads run at once; further ones wait in the queue.
                    if (DownloadQueue.getDownloads().size() >= 2) {
                        DownloadQueue.enqueue(videoModel);
                        showToast("Video added in queue");
                        downloadStatusText.setText("Video in queue");
                    } else {
                        DownloadQueue.start(videoModel, shareCode, historyHelper, queueTag);
                    }

                    // The progress row is shown for both a started and a queued download, and it
                    // restarts at 0.
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(0);

                } else {
                    Snackbar.make(findViewById(R.id.layoutHeaderContainer), "No internet connectivity", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the same action with the same share code, including
                            // the connectivity check.
                            shareTo(shareCode);
                        }
                    }).setActionTextColor(getCompatColor(R.color.white)).show();
                }
            } else {
                ShareHelper.shareVideo(this, shareCode, videoModel);
            }
        } else {
            showToast("Please wait until video download");
        }
    }

    /**
     * Loads the video by id through fetchRelatedVideosAndInit. Its entries are appended to
     * relatedVideos and initContent runs once they are parsed.
     */
    private void loadVideoById(String id) {
        fetchRelatedVideosAndInit(AppUrls.VIDEO_BY_ID_URL + id);
    }

    /**
     * Shows the floating share menu only when the file exists. It also rebinds the download, share
     * and cancel handlers, each new listener replacing the old one, so it can be called again
     * after a download finishes or is cancelled.
     */
    private void updateDownloadButton() {
        File videoFile = ShareHelper.getVideoFile(videoModel);
        if (videoFile != null && videoFile.exists()) {
            fabMenu.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.GONE);
            downloadImage.setImageResource(R.drawable.ic_download_complete);
        } else {
            fabMenu.setVisibility(View.GONE);
            downloadImage.setImageResource(R.drawable.ic_download_1);
        }
        this.downloadImage.setBackgroundResource(ShareHelper.getItemBackground(this));
        this.downloadImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!clickLocked) {
                    // Shows the download container before the download starts. The lock here lasts
                    // only 500 ms, shorter than the 2000 ms of the share buttons.
                    findViewById(R.id.clDownload).setVisibility(View.VISIBLE);
                    clickLocked = true;
                    shareTo(0);
                    unlockClicksAfter(500);

                }
            }
        });

        whatsappShareImage.setBackgroundResource(ShareHelper.getItemBackground(this));
        whatsappShareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    clickLocked = true;
                    shareTo(1);
                    unlockClicksAfter(2000);
                }
            }
        });

        cancelDownloadImage.setBackgroundResource(ShareHelper.getItemBackground(this));
        // Cancel covers three cases: stop a running download, drop a queued one, or do nothing
        // when neither applies.
        cancelDownloadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DownloadQueue.isDownloading(videoModel.getId())) {
                    DownloadQueue.cancel(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                    File videoFile = ShareHelper.getVideoFile(videoModel);
                    if (videoFile != null && videoFile.exists()) {
                        // The partial file is deleted so that the exists() checks in this class do
                        // not treat it as a finished download.
                        videoFile.delete();
                    }
                } else if (DownloadQueue.isQueued(videoModel)) {
                    DownloadQueue.removeFromQueue(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                } else {
                    // With nothing to cancel, the return also skips the button refresh below.
                    return;
                }
                updateDownloadButton();
            }
        });

        refreshDownloadState();
    }

    // Re-enables the share and download buttons after the given delay.
    private void unlockClicksAfter(int delay) {
        // The Handler is bound to the calling thread's looper, the main thread when called from
        // these click handlers. The lock is therefore read and cleared on the same thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                clickLocked = false;
            }
        }, delay);
    }

    /**
     * The bottom sheet offers two items. Report and the policy page each check connectivity first
     * and show a toast when offline.
     */
    private void setupOverflowMenu() {
        overflowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomSheet.Builder(FullscreenVideoViewActivity.this, R.style.MyBottomSheetStyle).setSheet(R.menu.popup_menu).setListener(new BottomSheetListener() {
                    @Override
                    public void onSheetDismissed(BottomSheet sheet, Object tag, int event) {

                    }

                    @Override
                    public void onSheetItemSelected(BottomSheet sheet, MenuItem menuItem, Object tag) {
                        if (menuItem.getItemId() == R.id.menu_report) {
                            if (ShareHelper.isConnected(FullscreenVideoViewActivity.this)) {
                                showReportDialog();
                            } else {
                                showToast("No internet connectivity.");
                            }
                        } else if (menuItem.getItemId() == R.id.menuPrivacy) {
                            if (ShareHelper.isConnected(getApplicationContext())) {
                                // Hands the policy address to whichever app handles ACTION_VIEW.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                                startActivity(intent);
                            } else {
                                showToast("No internet connectivity.");
                            }

                        }
                    }

                    @Override
                    public void onSheetShown(BottomSheet sheet, Object tag) {

                    }
                }).show();
            }
        });

    }

    /**
     * Does nothing when the queue holds no downloads. Otherwise it shows the size and attaches a
     * callback when this video's job is running, shows the queue text when it is only queued, and
     * leaves the views alone in any other case.
     */
    private void updateProgressState() {
        if (DownloadQueue.getDownloads() != null && DownloadQueue.getDownloads().size() > 0) {
            if (DownloadQueue.getDownloads().containsKey(videoModel.getId())) {
                progressLayout.setVisibility(View.VISIBLE);
                // The size is the content length stored by FetchContentLengthTask. Until that task
                // sets it, or when the server sends no length, formatFileSize prints "0".
                downloadStatusText.setText("Downloading " + formatFileSize(videoModel.getFileSize()));
                // Attaches this screen's callback to the running job, so its progress, completion
                // and failure update the views here.
                DownloadQueue.getDownload(videoModel.getId()).setCallback(new DownloadCallback() {
                    @Override
                    public void onComplete() {
                        findViewById(R.id.clDownload).setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        // The counter lives on AppUrls, so it counts completed downloads across
                        // screens. With adFrequency 3, for example, an ad shows after the 3rd and
                        // 6th downloads. adFrequency must not be 0, since the remainder would
                        // throw ArithmeticException.
                        AppUrls.downloadCount++;
                        if (AppUrls.downloadCount % AppUrls.adFrequency == 0) {
                            adLoader.showAd(0, false);
                        }
                        updateDownloadButton();


                    }

                    @Override
                    public void onProgress(int percent) {
                        // The plain bar is always updated, but the numbered bar only while its row
                        // is visible.
                        downloadProgressBar.setProgress(percent);
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            downloadProgress.setProgress(percent);
                        }
                    }

                    @Override
                    public void onFailed(final int shareType) {
                        downloadProgressBar.setProgress(0);
                        Snackbar.make(findViewById(R.id.layoutHeaderContainer), "Failed to download", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry uses the share type that the job reports back, not a code
                                // held by this screen.
                                shareTo(shareType);
                            }
                        }).setActionTextColor(getCompatColor(R.color.white)).show();

                    }
                });
            } else if (DownloadQueue.isQueued(videoModel)) {
                progressLayout.setVisibility(View.VISIBLE);
                downloadStatusText.setText("Video in queue");
            }
        }
    }

    /**
     * True whenever the system reports an active network at all, whether or not it actually
     * reaches the server.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Builds a report dialog with three radio options and a message box. The OK handler requires a
     * type and a non-empty trimmed message, then sends the report together with device details.
     */
    private void showReportDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(FullscreenVideoViewActivity.this);
        // autoDismiss(false) keeps the dialog open after a button press until cancel() is called,
        // which lets the validation below leave it open on bad input.
        builder.title("Report").customView(R.layout.dialog_report, true).autoDismiss(false).positiveText("OK").negativeText("Cancel");
        reportDialog = builder.build();
        View view = reportDialog.getCustomView();
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupReport);
        final EditText messageEditText = (EditText) view.findViewById(R.id.edtMessageReport);
        final String list[] = {"Copyright", "Sexual", "Other"};
        try {
            for (int i = 0; i < list.length; i++) {
                RadioButton rb = new RadioButton(this);
                // Radio ids 0 to 2 match the array indexes. getCheckedRadioButtonId therefore maps
                // straight back to a type, and it returns -1 when nothing is checked.
                rb.setId(i);
                rb.setText(list[i]);
                radioGroup.addView(rb);

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reportDialog.show();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                String msg = messageEditText.getText().toString().trim();
                final String videoId = videoModel.getId();
                if (selectedId == -1) {
                    showToast("Please select any report type");
                } else if (msg.equals("")) {
                    messageEditText.requestFocus();
                    messageEditText.setError("Required");
                } else {
                    dialog.cancel();
                    String reportType = "";
                    if (selectedId == 0) {
                        reportType = " Copyright ";
                    } else if (selectedId == 1) {
                        reportType = " Sexual ";
                    } else if (selectedId == 2) {
                        reportType = " Other ";
                    }

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    int sdkversion = Build.VERSION.SDK_INT;
                    String versionBaseos = Build.VERSION.RELEASE;
                    // The message combines the user's text with the device manufacturer, model,
                    // API level, OS release and a fixed app version string.
                    reportMessage = "UserMSG:" + "  :" + msg + " \n Adress : \n" + " manufacturer : " + manufacturer + " \n model :" + model + " \n API Level :" + sdkversion + " \n OS version :" + versionBaseos + " \n App version :" + "1.4";
                    sendReport(reportType, videoId, reportMessage);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
                dialog.cancel();
            }
        });
    }

    /**
     * Picks the unit from floor(log base 1024 of v). For example, 1536 gives 1, so 1536 / 1024
     * prints as "1.5 kB", while 1023 gives 0 and prints "1,023 B". The five units cover sizes
     * below 1024^5 bytes, and zero or negative input returns "0".
     */
    public String formatFileSize(long v) {
        if (v <= 0L) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Runs from both onCreate and onResume, so tracking is initialised again every time the screen
     * resumes.
     */
    void initTracking() {
        Tracking.init();
        Tracking.setListener(new Tracking.TrackingListener() {

        });
    }

    /**
     * itag is the key of the stream wanted from the extractor's results. onCreate asks for 22,
     * and 18 is the fallback.
     */
    public void fetchYoutubeStream(String YouTubeUrl, final int itag) {
        // The extractor subclass receives every stream it finds in a SparseArray keyed by itag.
        // The key requested here is tried first, with 18 as the fallback.
        YouTubeExtractor mExtractor = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> results, VideoMeta videoMeta) {
                // With no results at all, the screen closes.
                if (results == null) {
                    finish();
                    return;
                }

                try {
                    YtFile ytFile = results.get(itag);
                    if (ytFile == null || ytFile.getUrl() == null) {
                        Log.e("FullscreenVideo ", "onComplation: ytFile null");
                        // The fallback also runs when the requested key exists but has no URL. If
                        // 18 is missing too, ytFile stays null and the next line throws into the
                        // catch below.
                        ytFile = results.get(18);
                    }
                    // When the stream's height is not -1 and is below 360, the result is ignored
                    // and the content is not built from this call.
                    if (ytFile.getFormat().getHeight() != -1 && ytFile.getFormat().getHeight() < 360) {

                    } else {
                        // The stream URL is stored on the model before the length task starts, and
                        // that task reads the model's play URL.
                        streamUrl = String.valueOf(ytFile.getUrl());
                        videoModel.setStreamUrl(streamUrl);
                        new FetchContentLengthTask().execute();
                        // videoModel has already been dereferenced on the line above, so
                        // initContent is the branch taken in practice.
                        if (videoModel != null) {
                            initContent();
                        } else {
                            loadVideoById(videoId);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception restarts the lookup with key 18; when 18 already failed, the
                    // screen closes as it does without results.
                    Log.e("FullscreenVideo ", "onComplation: catch" + ex.getMessage());

                    // A retry builds a new extractor and runs a full second extraction.
                    if (itag != 18)
                        fetchYoutubeStream(YouTubeUrl, 18);
                    else
                        finish();
                }
            }
        };
        // Extraction runs asynchronously. Its result arrives later in onExtractionComplete, which
        // is where the content gets built.
        mExtractor.extract(YouTubeUrl, true, false);

    }

    /**
     * Posts to REPORT_URL with a subject of type, id and title followed by the message. The
     * request carries code 101, and this activity is passed as the final argument.
     */
    public void sendReport(String reportType, String videoId, String message) {

        new HttpRequest(this, HttpRequest.Method.POST, ApiConstants.REPORT_URL, RequestParams.buildParams(reportType + videoId + " " + videoModel.getTitle(), message, ""), RequestParams.buildHeaders(), 101, true, this);
    }

    @Override
    public void onAdLoaded(int event) {

    }

    String getFileName(String url) {
        if (url.length() > 4) {
            try {
                return url.substring(url.lastIndexOf('/') + 1);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Requests the related list only when Analytics reports the device online, and shows the
     * spinner only when a network is active. Each object in the "data" array becomes a VideoModel,
     * with "" for any missing key, and the entries are appended to relatedVideos. Any exception
     * outside the JSON parsing is swallowed.
     */
    public void fetchRelatedVideos(final String url) {
        try {
            if (url != "") {
                Analytics.getInstance().log("Restorent", url);
                if (Analytics.getInstance().isOnline(this)) {
                    if (isNetworkAvailable()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().fetch(url, new FetchCallback() {
                        @Override
                        public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res) {
                            relatedProgressBar.setVisibility(View.GONE);
                            Analytics.getInstance().log("Res ", res.toString());
                            if (res.toString() != "") {
                                try {
                                    JSONObject responseJSON = new JSONObject(res.toString());
                                    if (responseJSON.has("data")) {
                                        JSONArray jArrayResponse = new JSONArray();
                                        if (responseJSON.has("data")) {
                                            jArrayResponse = responseJSON.getJSONArray(("data"));
                                        }

                                        ArrayList<VideoModel> data = new ArrayList<>();
                                        for (int i = 0; i < jArrayResponse.length(); i++) {
                                            VideoModel videoModel = new VideoModel(1);
                                            JSONObject jo_inside = jArrayResponse.getJSONObject(i);
                                            String id = "";
                                            String cat_id = "";
                                            String user_id = "";
                                            String user_name = "";
                                            String video_type = "";
                                            String video_title = "";
                                            String video_url = "";
                                            String video_id = "";
                                            String video_duration = "";
                                            String tags = "";
                                            String total_views = "";
                                            String rate_avg = "";
                                            String total_rate = "";
                                            String cid = "";
                                            String category_name = "";
                                            String downloads = "";
                                            // Every key is optional. A field stays "" when absent,
                                            // but getString throws JSONException when a value is
                                            // JSON null.
                                            if (jo_inside.has("downloads")) {
                                                downloads = jo_inside.getString("downloads");
                                            }
                                            if (jo_inside.has("id")) {
                                                id = jo_inside.getString("id");
                                            }

                                            if (jo_inside.has("cat_id")) {
                                                cat_id = jo_inside.getString("cat_id");
                                            }

                                            if (jo_inside.has("user_id")) {
                                                user_id = jo_inside.getString("user_id");
                                            }
                                            if (jo_inside.has("user_name")) {
                                                user_name = jo_inside.getString("user_name");
                                            }
                                            if (jo_inside.has("video_type")) {
                                                video_type = jo_inside.getString("video_type");
                                            }
                                            if (jo_inside.has("video_title")) {
                                                video_title = jo_inside.getString("video_title");
                                            }
                                            if (jo_inside.has("video_url")) {
                                                video_url = jo_inside.getString("video_url");
                                            }
                                            if (jo_inside.has("video_id")) {
                                                video_id = jo_inside.getString("video_id");
                                            }
                                            if (jo_inside.has("video_duration")) {
                                                video_duration = jo_inside.getString("video_duration");
                                            }

                                            if (jo_inside.has("tags")) {
                                                tags = jo_inside.getString("tags");
                                            }
                                            if (jo_inside.has("total_views")) {
                                                total_views = jo_inside.getString("total_views");
                                            }
                                            if (jo_inside.has("rate_avg")) {
                                                rate_avg = jo_inside.getString("rate_avg");
                                            }
                                            if (jo_inside.has("total_rate")) {
                                                total_rate = jo_inside.getString("total_rate");
                                            }
                                            if (jo_inside.has("cid")) {
                                                cid = jo_inside.getString("cid");
                                            }
                                            if (jo_inside.has("category_name")) {
                                                category_name = jo_inside.getString("category_name");
                                            }
                                            videoModel.setId(id);
                                            videoModel.setCatId(cat_id);
                                            videoModel.setUserId(user_id);
                                            videoModel.setUserName(user_name);
                                            videoModel.setVideoType(video_type);
                                            videoModel.setTitle(video_title);
                                            videoModel.setVideoUrl(video_url);
                                            videoModel.setVideoId(video_id);
                                            videoModel.setVideoDuration(video_duration);
                                            videoModel.setTags(tags);
                                            videoModel.setTotalViews(total_views);
                                            videoModel.setRateAvg(rate_avg);
                                            videoModel.setTotalRate(total_rate);
                                            videoModel.setCid(cid);
                                            videoModel.setCategoryName(category_name);
                                            videoModel.setDownloads(downloads);
                                            data.add(videoModel);
                                        }
                                        // Appends rather than replaces, so each call adds its
                                        // entries after whatever the list already holds.
                                        relatedVideos.addAll(data);
                                        relatedAdapter.notifyDataSetChanged();
                                        // The toast appears only when the list is still empty
                                        // after appending, that is, when no earlier call added
                                        // anything either.
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(FullscreenVideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Uses the same request and parsing as fetchRelatedVideos, then calls initContent after the
     * list is updated. initContent therefore runs only when the response parses and contains
     * "data".
     */
    public void fetchRelatedVideosAndInit(final String url) {
        try {
            if (url != "") {
                Analytics.getInstance().log("Restorent", url);
                if (Analytics.getInstance().isOnline(this)) {
                    if (isNetworkAvailable()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }
                    ApiClient.getInstance().fetch(url, new FetchCallback() {
                        @Override
                        public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res) {
                            relatedProgressBar.setVisibility(View.GONE);
                            Analytics.getInstance().log("Res ", res.toString());
                            if (res.toString() != "") {
                                try {
                                    JSONObject responseJSON = new JSONObject(res.toString());
                                    if (responseJSON.has("data")) {
                                        JSONArray jArrayResponse = new JSONArray();
                                        if (responseJSON.has("data")) {
                                            jArrayResponse = responseJSON.getJSONArray(("data"));
                                        }

                                        ArrayList<VideoModel> data = new ArrayList<>();
                                        for (int i = 0; i < jArrayResponse.length(); i++) {
                                            VideoModel videoModel = new VideoModel(1);
                                            JSONObject jo_inside = jArrayResponse.getJSONObject(i);
                                            String id = "";
                                            String cat_id = "";
                                            String user_id = "";
                                            String user_name = "";
                                            String video_type = "";
                                            String video_title = "";
                                            String video_url = "";
                                            String video_id = "";
                                            String video_duration = "";
                                            String tags = "";
                                            String total_views = "";
                                            String rate_avg = "";
                                            String total_rate = "";
                                            String cid = "";
                                            String category_name = "";
                                            String downloads = "";
                                            if (jo_inside.has("downloads")) {
                                                downloads = jo_inside.getString("downloads");
                                            }
                                            if (jo_inside.has("id")) {
                                                id = jo_inside.getString("id");
                                            }

                                            if (jo_inside.has("cat_id")) {
                                                cat_id = jo_inside.getString("cat_id");
                                            }

                                            if (jo_inside.has("user_id")) {
                                                user_id = jo_inside.getString("user_id");
                                            }
                                            if (jo_inside.has("user_name")) {
                                                user_name = jo_inside.getString("user_name");
                                            }
                                            if (jo_inside.has("video_type")) {
                                                video_type = jo_inside.getString("video_type");
                                            }
                                            if (jo_inside.has("video_title")) {
                                                video_title = jo_inside.getString("video_title");
                                            }
                                            if (jo_inside.has("video_url")) {
                                                video_url = jo_inside.getString("video_url");
                                            }
                                            if (jo_inside.has("video_id")) {
                                                video_id = jo_inside.getString("video_id");
                                            }
                                            if (jo_inside.has("video_duration")) {
                                                video_duration = jo_inside.getString("video_duration");
                                            }

                                            if (jo_inside.has("tags")) {
                                                tags = jo_inside.getString("tags");
                                            }
                                            if (jo_inside.has("total_views")) {
                                                total_views = jo_inside.getString("total_views");
                                            }
                                            if (jo_inside.has("rate_avg")) {
                                                rate_avg = jo_inside.getString("rate_avg");
                                            }
                                            if (jo_inside.has("total_rate")) {
                                                total_rate = jo_inside.getString("total_rate");
                                            }
                                            if (jo_inside.has("cid")) {
                                                cid = jo_inside.getString("cid");
                                            }
                                            if (jo_inside.has("category_name")) {
                                                category_name = jo_inside.getString("category_name");
                                            }
                                            videoModel.setId(id);
                                            videoModel.setCatId(cat_id);
                                            videoModel.setUserId(user_id);
                                            videoModel.setUserName(user_name);
                                            videoModel.setVideoType(video_type);
                                            videoModel.setTitle(video_title);
                                            videoModel.setVideoUrl(video_url);
                                            videoModel.setVideoId(video_id);
                                            videoModel.setVideoDuration(video_duration);
                                            videoModel.setTags(tags);
                                            videoModel.setTotalViews(total_views);
                                            videoModel.setRateAvg(rate_avg);
                                            videoModel.setTotalRate(total_rate);
                                            videoModel.setCid(cid);
                                            videoModel.setCategoryName(category_name);
                                            videoModel.setDownloads(downloads);
                                            data.add(videoModel);
                                        }
                                        relatedVideos.addAll(data);
                                        relatedAdapter.notifyDataSetChanged();

                                        // initContent is called on every successful response, so
                                        // the screen is wired only after this list has been
                                        // filled.
                                        initContent();
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(FullscreenVideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }
            }

        } catch (Exception ex) {
        }

    }

    /**
     * When JZVideoPlayer.backPress() returns true the back press is consumed here.
     */
    @Override
    public void onBackPressed() {
        // When the player does not consume the press, MainActivity is started first if it is not
        // running. Leaving this screen then lands on MainActivity instead of leaving the app.
        if (!JZVideoPlayer.backPress()) {
            if (!MyApplication.isMainActivityRunning()) {
                startActivity(new Intent(FullscreenVideoViewActivity.this, MainActivity.class));
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Restores or reads the model, binds the views, starts the stream lookup and the related
     * fetch, and sets up the orientation listener. Tracking and ads are initialised after the main
     * try, so they run even when setup throws part-way.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records a start timestamp for Firebase performance tracing under a fixed activity name.
        // onStart and onResume record theirs under the same name.
        AppStartTrace.setLauncherActivityOnCreateTime("jugadudata.Activity.VideoDetailsActivity");

        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated screen keeps the video it was
        // showing.
        if (savedInstanceState != null) {
            this.videoModel = (VideoModel) savedInstanceState.getSerializable("video_model");
            this.videoId = savedInstanceState.getString("video_id");
        } else {
            this.videoModel = (VideoModel) getIntent().getSerializableExtra("video_model");
            this.videoId = videoModel.getId();
        }

        // With neither a model nor an id, no layout is set and none of the setup below runs.
        if (videoModel == null && TextUtils.isEmpty(videoId)) {
        } else {
            try {
                setContentView(R.layout.activity_video_view);

                this.toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                toolbar.bringToFront();

                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // The navigation icon finishes the screen directly, skipping the MainActivity
                // check in onBackPressed.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Drawable dr = android.support.v4.content.ContextCompat.getDrawable(this.getApplicationContext(),
                        R.drawable.ic_more_vert_black_24dp);
                toolbar.setOverflowIcon(dr);
                this.settingsHelper = new SettingsHelper(this);
                this.historyHelper = new VideoHistoryStore(this);
                try {
                    // The link is appended to a watch prefix, so the contains check below passes
                    // whenever getVideoLink returns, and the lookup starts with key 22.
                    youtubeUrl = "http://youtube.com/watch?v=" + videoModel.getVideoLink();
                    if (youtubeUrl != null && (youtubeUrl.contains("://youtu.be/") || youtubeUrl.contains("youtube.com/watch?v="))) {
                        fetchYoutubeStream(youtubeUrl, 22);
                    }
                    String fileName = getFileName(videoModel.getVideoLink());
                    // The saved name is the title plus the extension of the link's last segment,
                    // so title "Song" and link ".../abc.mp4" give "Song.mp4". A segment without a
                    // dot makes substring(-1) throw, and the empty catch leaves fileName as "".
                    this.fileName = videoModel.getTitle() + fileName.substring(fileName.lastIndexOf("."));

                } catch (Exception ex) {
                }

                this.requestHelper = new RequestHelper(this);

                LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                relatedList = (RecyclerView) findViewById(R.id.recyclerViewRelated);
                relatedList.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this);
                // The vertical manager built a few lines above is the one attached to the list.
                relatedList.setLayoutManager(manager);
                downloadStatusText = (TextView) findViewById(R.id.txtDownloadingTextDetails);
                relatedAdapter = new RelatedVideosAdapter(this, relatedVideos);
                relatedList.setAdapter(relatedAdapter);
                // Turning off nested scrolling lets the list move with its scrolling parent
                // instead of scrolling on its own.
                relatedList.setNestedScrollingEnabled(false);
                progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
                shareLayout = (LinearLayout) findViewById(R.id.RRsharedownload);
                downloadProgress = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
                downloadProgressBar = (ProgressBar) findViewById(R.id.progressDownload);
                cancelDownloadImage = (ImageView) findViewById(R.id.imgCancelDownload);
                // Colouring the status bar needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
                // set and the translucent flag cleared for setStatusBarColor to take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    int color = getResources().getColor(R.color.dark);
                    window.setStatusBarColor(color);
                }
                this.overflowView = findViewById(R.id.layoutOverFlowMenu);
                this.homeView = findViewById(R.id.layoutHome);
                this.headerContainer = findViewById(R.id.layoutHeaderContainer);
                this.thumbImage = (ImageView) findViewById(R.id.imageViewThumbDetails);
                this.downloadImage = (ImageView) findViewById(R.id.imgDownloadVideoDetails);
                this.downloadViewImage = (ImageView) findViewById(R.id.imgdownloadview);
                this.whatsappShareImage = (ImageView) findViewById(R.id.imgShareWhatsandroid);
                this.playIcon = (ImageView) findViewById(R.id.imgPlayIco);
                this.videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayerDetails);
                this.playPauseView = findViewById(R.id.viewPlayPause);
                // The player stays invisible until setupActionButtons shows it, which happens only
                // after a usable stream is found.
                this.videoPlayer.setVisibility(View.INVISIBLE);
                myOrientationEventListener = new OrientationEventListener(getApplicationContext()) {

                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Acts only when the angle is known and system auto-rotate is on. A
                        // missing setting counts as off.
                        if (orientation != ORIENTATION_UNKNOWN) {
                            int autoRotate;
                            try {
                                autoRotate = Settings.System.getInt(getContentResolver(),
                                        Settings.System.ACCELEROMETER_ROTATION);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                                autoRotate = 0;
                            }
                            boolean autoRotateOn = (autoRotate == 1);

                            if (autoRotateOn) {
                                boolean currentAngleIsPortrait = isNearPortrait(orientation);
                                // Acts only when the reading crosses to the other side, so a
                                // stream of sensor readings on one side sends at most one event.
                                // Going landscape enters fullscreen only when the player's
                                // currentState is 3 and its currentScreen is not 2. Going back to
                                // portrait calls backPress.
                                if (!currentAngleIsPortrait && orientationState == 1) {
                                    orientationState = 0;
                                    if (videoPlayer.currentState == 3 && videoPlayer.currentScreen != 2) {
                                        videoPlayer.onEvent(7);
                                        videoPlayer.startWindowFullscreen();
                                    }
                                } else if (currentAngleIsPortrait && orientationState == 0) {
                                    orientationState = 1;
                                    JZVideoPlayer.backPress();
                                }
                            }
                        }
                    }
                };
                // The listener is enabled only when the device can detect orientation, and it is
                // disabled again in onDestroy.
                if (myOrientationEventListener.canDetectOrientation()) {
                    myOrientationEventListener.enable();
                }
                this.titleText = (TextView) findViewById(R.id.txtVideoTitleDetails);
                titleText.setSelected(true);
                this.categoryText = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
                this.downloadCountText = (TextView) findViewById(R.id.txttotaldownloads);
                this.whatsappActionImage = (ImageView) findViewById(R.id.imgWhtasandroidAction);
                this.instagramImage = (ImageView) findViewById(R.id.imgInstragramAction);
                this.facebookImage = (ImageView) findViewById(R.id.imgFacebookAction);
                this.messengerImage = (ImageView) findViewById(R.id.imgMessengerAction);
                this.hikeImage = (ImageView) findViewById(R.id.imgHikeAction);
                this.shareImage = (ImageView) findViewById(R.id.imgShareAction);
                this.relatedProgressBar = (ProgressBar) findViewById(R.id.progressBarRelatednew);
                // Underscores become spaces before title-casing, so "my_song" is shown as "My
                // Song".
                this.titleText.setText(toTitleCase(videoModel.getTitle().replace("_", " ")));
                categoryText.setText(AppUrls.formatCategory(videoModel.getCategoryName()));
                this.downloadCountText.setText(AppUrls.formatDownloads(videoModel.getDownloads()));
                String url = null;
                if (isNetworkAvailable()) {
                    relatedProgressBar.setVisibility(View.VISIBLE);
                } else {
                    relatedProgressBar.setVisibility(View.GONE);
                }
                // URLEncoder encodes the title as a form value in UTF-8, so "my song" is sent as
                // "my+song". The id is appended as is.
                url = AppUrls.RELATED_VIDEOS_URL + URLEncoder.encode(videoModel.getTitle(), "UTF-8") + "&id=" + videoModel.getId();
                fetchRelatedVideos(url);
                // This handler is replaced when updateDownloadButton rebinds the same view during
                // initContent.
                whatsappShareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!clickLocked) {
                            clickLocked = true;
                            shareTo(1);
                            unlockClicksAfter(2000);
                        }

                    }
                });
            } catch (Exception ex) {

            }
            initTracking();
            initAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Disabling the listener stops sensor callbacks from reaching this finished activity's
        // player.
        super.onDestroy();
        if (myOrientationEventListener != null)
            myOrientationEventListener.disable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The home item goes through onBackPressed, so it uses the same player and
            // MainActivity checks as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback as soon as the screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // An empty result means the request was cancelled. Both the cancelled and the denied
                // case show the toast.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("jugadudata.Activity.VideoDetailsActivity");
        super.onResume();
        initTracking();
        if (videoModel != null) {
            refreshDownloadState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is stored with putSerializable. Since it is a String, getString in onCreate reads
        // it back.
        outState.putSerializable("video_model", this.videoModel);
        outState.putSerializable("video_id", this.videoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.VideoDetailsActivity");
        super.onStart();
    }


    /**
     * Runs on a background thread. It opens a connection to the model's play URL and stores the
     * reported content length as the file size that updateProgressState prints.
     */
    private class FetchContentLengthTask extends AsyncTask<String, Void, String> {
        protected String fetchContentLength(String... urls) {
            try {
                URL url = new URL(videoModel.getPlayUrl());
                // The connection is wrapped for Firebase Performance network monitoring before it
                // is used.
                URLConnection urlC = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlC.connect();
                // getContentLength returns an int and gives -1 when the header is missing or the
                // length does not fit, and formatFileSize prints "0" for that.
                videoModel.setFileSize(urlC.getContentLength());
                ((HttpURLConnection) urlC).disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The task's result is always null, and nothing reads it.
            return null;
        }

        @Override
        protected String doInBackground(String... urls) {
            return fetchContentLength(urls);
        }


    }

}
