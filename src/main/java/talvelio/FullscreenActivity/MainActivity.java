/*
 * Builds the home list. onCreate sets up the toolbar and a RecyclerView with a
 * MultiViewTypeAdapter over videos, then fetches AppUrls.currentUrl once. Each "data" entry
 * becomes a VideoModel appended to the list the adapter holds, followed by one refresh. The
 * options menu opens DownloadsAndHistory in downloads or history mode.
 */
package talvelio.FullscreenActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import talvelio.adapter.MultiViewTypeAdapter;
import talvelio.model.VideoModel;
import talvelio.network.ApiClient;
import talvelio.network.FetchCallback;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import lyrical.full.screen.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: the first page of all videos in a MultiViewTypeAdapter (slider and categories at row 0).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The adapter holds this list by reference, so items added in the callback show after
     * notifyDataSetChanged.
     */
    private final ArrayList<VideoModel> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MultiViewTypeAdapter adapter = new MultiViewTypeAdapter(videos, this);
        recyclerView.setAdapter(adapter);
        ApiClient.getInstance().fetch(AppUrls.currentUrl, new FetchCallback() {
            @Override
            public void onResponse(int status, Header[] headers, String response) {
                try {
                    // A body that is not JSON or has no "data" array throws. The exception is
                    // logged and the adapter is not refreshed.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        VideoModel m = new VideoModel(1);
                        // optString returns "" for missing keys, so these fields are never null.
                        m.setId(o.optString("id"));
                        m.setVideoType(o.optString("video_type"));
                        m.setTitle(o.optString("video_title"));
                        m.setVideoUrl(o.optString("video_url"));
                        m.setVideoId(o.optString("video_id"));
                        m.setTotalViews(o.optString("total_views"));
                        m.setCategoryName(o.optString("category_name"));
                        m.setDownloads(o.optString("downloads"));
                        String thumb = o.optString("video_thumbnail");
                        // Swaps in the larger thumbnail name, so "a/default.jpg" becomes
                        // "a/hqdefault.jpg". Values without "http" become "".
                        m.setThumbnail(thumb.contains("http") ? thumb.replace("/default.jpg", "/hqdefault.jpg") : "");
                        videos.add(m);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other items fall through to the default handling.
        if (id != R.id.menuDownloads && id != R.id.menuHistory)
            return super.onOptionsItemSelected(item);
        // The extra is true for the downloads item and false for history.
        startActivity(new Intent(this, DownloadsAndHistory.class).putExtra("is_from_downloads", id == R.id.menuDownloads));
        return true;
    }
}
