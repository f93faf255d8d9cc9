/*
 * Shows either the saved downloads or the watch history as a one-column list, chosen by the
 * "is_from_downloads" flag from the launching intent or from saved state. loadVideos reads the
 * matching list from VideoHistoryStore on a background task and appends it to the shared `videos`
 * list behind a leading null entry. Tapping a row opens FullscreenVideoViewActivity. The menu and
 * remove callbacks take entries out of `videos` first, then update the store, and for downloads
 * also delete the file. A one-second clickLocked window, cleared through unlockClicksAfter, stops
 * repeated taps from opening several screens or dialogs.
 */
package talvelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talvelio.adapter.VideoListAdapter3;
import talvelio.helpers.ShareHelper;
import talvelio.helpers.VideoStorage;
import talvelio.model.VideoModel;
import talvelio.utils.VideoHistoryStore;

import java.io.File;
import java.util.ArrayList;

import lyrical.full.screen.videostatus.R;

public class DownloadsAndHistory extends FullscreenBaseActivity {
    /**
     * Picks the mode for the whole screen: the title, the dialog wording, which store list is
     * loaded and removed from, and whether the clear-all menu item is visible.
     */
    private boolean isFromDownloads;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VideoListAdapter3 adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageView;
    private VideoHistoryStore historyStore;
    private VideoStorage videoStorage;
    private boolean touched = false, flagH=false, flagI=false;
    /**
     * Backing list passed to the adapter by reference, so each change here must be followed by
     * notifyDataSetChanged. After a load it begins with one null entry; a list holding only that
     * null counts as empty.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();
    // Set for a short time after a tap so that repeated taps are ignored
    boolean clickLocked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_and_history);
        // Saved state wins over the intent, so the mode survives recreation; onSaveInstanceState
        // writes the same key.
        isFromDownloads = savedInstanceState != null ? savedInstanceState.getBoolean("is_from_downloads", false) : getIntent().getBooleanExtra("is_from_downloads", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        setToolbarTitle(isFromDownloads ? "Downloads" : "Watch History");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // SRC_ATOP paints the arrow's visible pixels white and keeps its transparency.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_action_navigation_arrow_back_inverted);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);


        historyStore = new VideoHistoryStore(this);
        videoStorage = new VideoStorage(this);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefreshVideo);
        recyclerView = (RecyclerView)  findViewById(R.id.recyclerViewVideo);
        messageView = (TextView) findViewById(R.id.txtMessageFragmentDownload);
        adapter = new VideoListAdapter3(this, videos, isFromDownloads);
        // A span count of 1 lays the grid out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and delivers taps.
                touched = true;
                return false;
            }
        });

        adapter.setVideoItemListener(new VideoListAdapter3.VideoItemListener() {
            @Override
            public void onItemClick(int position)
            {
                if (!clickLocked) {
                    // `position` indexes `videos` directly, including the leading null slot.
                    VideoModel v = videos.get(position);
                    Intent i = new Intent(DownloadsAndHistory.this, FullscreenVideoViewActivity.class);
                    i.putExtra("video_model", v);
                    startActivity(i);
                    // The lock is set after the launch and cleared one second later, so a double
                    // tap opens only one video screen.
                    clickLocked = true;
                    unlockClicksAfter(1000);
                }
            }

            @Override
            public void onItemMenuClick(final int position, ImageView imageView)
            {
                if (clickLocked)
                    return;
                // Locking before the dialog is built stops a quick second tap from stacking
                // another dialog.
                clickLocked = true;
                unlockClicksAfter(1000);

                AlertDialog.Builder dialog = new AlertDialog.Builder(DownloadsAndHistory.this);

                if (isFromDownloads) {
                    dialog.setTitle("Delete");
                    dialog.setMessage("Note: This video will be deleted from SD Card.\n\nAre you sure you want to delete?");
                } else {
                    dialog.setTitle("Remove");
                    dialog.setMessage("Are you sure you want to remove this video from watch history?");
                }

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The entry is looked up only when YES is pressed, using the position
                            // captured when the menu was tapped.
                            VideoModel v = videos.get(position);
                            videos.remove(position);
                            // Drops pooled row views so that every row is created and bound again
                            // rather than reused.
                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                            if (videos.isEmpty()) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText(isFromDownloads ? "You have no downloads" : "You have no watch history");
                            } else if (videos.size() == 1 && videos.contains(null)) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText(isFromDownloads ? "You have no downloads" : "You have no watch history");
                            }
                            // The list and UI are updated before the store and file work; any
                            // exception from either is printed and swallowed.
                            if (isFromDownloads) {
                                historyStore.removeDownload(v.getVideoId());
                                File f = ShareHelper.getVideoFile(v);
                                // The gallery is refreshed only when a file was found, so the
                                // media index drops the deleted video.
                                if (f != null && f.exists()) {
                                    f.delete();
                                    ShareHelper.refreshGallery(DownloadsAndHistory.this, f);
                                }
                                showToast("Removed from downloads");
                                return;
                            } else {
                                historyStore.removeFromHistory(v.getVideoId());
                                showToast("Removed from watch history");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onItemRemove(final int position) {
                if (clickLocked)
                    return;
                clickLocked = true;
                unlockClicksAfter(1000);

                AlertDialog.Builder dialog = new AlertDialog.Builder(DownloadsAndHistory.this);
                dialog.setTitle("Remove");
                dialog.setMessage("Are you sure you want to remove this video from watch history?");
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        try {
                            VideoModel v = videos.get(position);
                            videos.remove(position);
                            recyclerView.getRecycledViewPool().clear();
                            adapter.notifyDataSetChanged();
                            if (videos.isEmpty()) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            } else if (videos.size() == 1 && videos.contains(null)) {
                                messageView.setVisibility(View.VISIBLE);
                                messageView.setText("You have no watch history");
                            }
                            // The store is updated after the on-screen list, using the id read
                            // before the entry was removed.
                            historyStore.removeFromHistory(v.getVideoId());
                            showToast("Removed from watch history");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull to refresh runs the full reload, which empties the list before reading
                // the store again.
                loadVideos();
            }
        });
        loadVideos();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadVideos()
    {
        // Hides any old empty message so it does not show while the new load runs.
        messageView.setVisibility(View.GONE);
        // The list is cleared and the adapter notified at once, so old rows disappear before the
        // background read finishes.
        videos.clear();
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        if (!videos.contains(null))
            videos.add(0, null);
        swipeRefresh.setRefreshing(true);
        new AsyncTask<Void, Void, ArrayList<VideoModel>>() {
            @Override
            protected ArrayList<VideoModel> doInBackground(Void... voids) {
                // Runs off the main thread and only reads the store; the list itself is not
                // touched here.
                return isFromDownloads ? historyStore.getDownloads() : historyStore.getWatchHistory();
            }

            // The list the adapter reads changes only here, on the main thread.
            @Override
            protected void onPostExecute(ArrayList<VideoModel> loaded) {
                super.onPostExecute(loaded);
                videos.addAll(loaded);
                swipeRefresh.setRefreshing(false);
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
                // This branch needs the list to be fully empty; after a normal load the null entry
                // is present, so the size-one check below is the one that fires. For example, an
                // empty store gives [null].
                if (videos.isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(!isFromDownloads ? "You have no watch history" : "You have no downloads");
                } else if (videos.size() == 1 && videos.contains(null)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(!isFromDownloads ? "You have no watch history" : "You have no downloads");
                }

            }
        }.execute();

    }
    private void unlockClicksAfter(int delayTime)
    {
        // Created on the main thread from UI callbacks, so the reset runs on the same thread that
        // reads clickLocked.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                clickLocked=false;
            }
        }, delayTime);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_history, menu);


        MenuItem menuItem = menu.findItem(R.id.menuRemoveOrDelete);

        // In downloads mode the item is hidden, so the clear-all handler below can only be reached
        // from the history screen.
        if (isFromDownloads) {
            menuItem.setTitle("Delete all");
            menuItem.setVisible(false);
        } else
            menuItem.setTitle("Clear All");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle the menu button(s)

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuRemoveOrDelete) {
            // Matches [null] or a single entry. A list emptied by clear-all holds no null, so it
            // does not match and the dialog opens again.
            if (videos.contains(null) && videos.size() <= 1) {
                showToast("No records");
                return true;
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            if (isFromDownloads) {
                dialog.setTitle("Delete All");
                dialog.setMessage("Are you sure you want to delete all downloaded videos?");
            } else {
                dialog.setTitle("Clear All");
                dialog.setMessage("Are you sure you want to clear all videos from watch history?");
            }

            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // Unlike a reload, this leaves no null entry, so the isEmpty branch shows
                        // the message.
                        videos.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                        if (videos.isEmpty()) {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("You have no watch history");
                        } else if (videos.size() == 1 && videos.contains(null)) {
                            messageView.setVisibility(View.VISIBLE);
                            messageView.setText("You have no watch history");
                        }
                        // Empties the whole stored history after the on-screen list has been
                        // cleared.
                        historyStore.clearHistory();
                        showToast("Removed from watch history");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // The home button has already been handled by onBackPressed; every item still passes to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The boolean is boxed and stored by putSerializable; onCreate reads it back with
        // getBoolean under the same key.
        outState.putSerializable("is_from_downloads", isFromDownloads);
        super.onSaveInstanceState(outState);
    }
}
