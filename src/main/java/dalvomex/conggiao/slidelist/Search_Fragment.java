/*
 * Runs a search when the edit box fires an editor action. load empties rows at once, then a
 * background thread gathers a banner, the local songs whose TitleAscii contains the converted
 * query, and the server's items and apps, and hands them to the UI thread. There the server items
 * replace the list in ListData and the gathered rows are appended and shown through a new
 * AdapterSearch. A tap opens an app's link with ACTION_VIEW, resolves and plays an outside track
 * on a thread, or leaves a local song to the base class.
 */
package dalvomex.conggiao.slidelist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import dalvomex.conggiao.mediaplayer.MediaPlayerAdapter;
import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import dalvomex.conggiao.model.ListData;
import dalvomex.conggiao.model.ViewApps;
import dalvomex.conggiao.model.ViewBanner;
import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.vietnam.AdapterSearch;
import dalvomex.conggiao.vietnam.ListMusicNCT;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;
import dalvomex.conggiao.vietnam.SqLiteQuerys;
import dalvomex.conggiao.vietnam.UnicodeString;

/**
 * Search: a banner, the local songs whose folded title matches, the server's outside tracks and its
 * app promos.
 */
public class Search_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;
    private EditText query;

    public Search_Fragment() {
        super(null);
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        Search_Fragment.txtPlaying = txtPlaying;
        Search_Fragment.btnPlaying = btnPlaying;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // query is set only here, after the base view exists.
        query = view.findViewById(R.id.edtSearch);
        query.setVisibility(View.VISIBLE);
        // Any editor action runs a new search whatever its id or event; returning true marks it
        // handled.
        query.setOnEditorActionListener((v, action, event) -> {
            load();
            return true;
        });
        return view;
    }

    @Override
    protected void load() {
        // Before onCreateView has run, query is null, q is "" and load only clears the list.
        String q = query == null ? "" : query.getText().toString().trim();
        Activity activity = getActivity();
        // The list empties at once, so an empty query or a slow request shows no old results.
        rows.clear();
        list.setAdapter(new AdapterSearch(activity, 0, rows));
        // Empty or whitespace-only text stops here: no thread, no request, and ListData keeps its
        // previous tracks.
        if (q.isEmpty()) {
            return;
        }
        // Database and network work run off the UI thread; results build up in local lists and
        // reach the shared ones only inside runOnUiThread.
        new Thread(() -> {
            ArrayList<Object> found = new ArrayList<>();
            found.add(new ViewBanner());
            SqLiteQuerys db = new SqLiteQuerys(activity);
            // The query goes through ConvertString and is wrapped in % signs so it matches
            // anywhere in TitleAscii; it is bound as an argument, not pasted into the SQL.
            Cursor cs = db.SELECTSQL(SONGS + "WHERE ds.TitleAscii LIKE ? ORDER BY ds._id DESC",
                    "%" + new UnicodeString().ConvertString(q) + "%");
            while (cs.moveToNext()) {
                found.add(song(cs));
            }
            cs.close();
            db.CloseBD();
            ArrayList<ListMusicNCT> tracks = new ArrayList<>();
            // Any failure of the request or the JSON ends up in the catch; rows added before it
            // stay, so a failure in the apps array still keeps every item already read.
            try {
                JSONObject json = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(
                        "http://www.hymns.example/jsonsearch/search/?key=android&q=" + URLEncoder.encode(q, "UTF-8")))
                        .getEntity(), "UTF-8"));
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Each item feeds two lists in step: tracks for ListData and a display row
                    // whose tag is the item id as text, with tvModeLink "nct" for onTap.
                    tracks.add(new ListMusicNCT(item.getInt("id"), item.getString("title"), item.getString("link"),
                            item.getString("playtime"), item.getString("catid"), item.getString("icon")));
                    ViewBody row = new ViewBody(item.getString("title"), "", item.getString("playtime"), "",
                            item.getString("icon"), item.getString("id"));
                    row.tvModeLink = "nct";
                    row.tvModeLinkUrl = item.getString("link");
                    found.add(row);
                }
                JSONArray apps = json.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    found.add(new ViewApps(app.getString("title"), app.getString("intro"), app.getString("link"),
                            app.getString("install"), app.getString("icon")));
                }
            } catch (Exception e) {
                // Offline: the local songs only.
            }
            // For one local match, two server items and one app, rows ends as banner, song, two
            // outside rows and the app, five in all, while ListData holds the two tracks.
            activity.runOnUiThread(() -> {
                ListData.setmListNC(tracks);
                rows.addAll(found);
                list.setAdapter(new AdapterSearch(activity, 0, rows));
            });
        }).start();
    }

    @Override
    protected void onTap(View row, int position) {
        // position is read straight as an index into rows, with the banner at 0.
        Object item = rows.get(position);
        // The "nct" test must come before the plain ViewBody branch because both rows are
        // ViewBody; a tap on the ViewBanner matches no branch and does nothing.
        if (item instanceof ViewApps) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((ViewApps) item).tvLink)));
        } else if (item instanceof ViewBody && "nct".equals(((ViewBody) item).tvModeLink)) {
            playTrack(((ViewBody) item).tvModeLinkUrl);
        } else if (item instanceof ViewBody) {
            super.onTap(row, position);
        }
    }

    /**
     * Resolves an outside track's stream through the server, as MusicServicePlay does for next and
     * previous, and plays it.
     */
    private void playTrack(String link) {
        // The activity is taken before the thread starts; the lookup runs off the UI thread and
        // its result comes back through runOnUiThread.
        Activity activity = getActivity();
        new Thread(() -> {
            String values = MusicServicePlay.getData(link);
            activity.runOnUiThread(() -> {
                // A null result shows a long toast and plays nothing.
                if (values == null) {
                    Toast.makeText(activity, "Không thể nghe bài này, xin chọn bài khác!", Toast.LENGTH_LONG).show();
                    return;
                }
                // id::name::icon::urlmp3
                String[] track = values.split("::");
                // The first field, parsed as an int, becomes both the service's idMedia and the
                // adapter's data id.
                MusicServicePlay.idMedia = Integer.parseInt(track[0]);
                MediaPlayerAdapter.setDataId(MusicServicePlay.idMedia);
                PlayerActivity.titleNCT = track[1];
                // The stream URL is the path and its last path segment fills the id slot: a URL
                // whose path ends in /a/b.mp3 gives b.mp3.
                PlayerActivity.play(activity, "ON", "", "Search_Fragment", track[3], track[1], track[2],
                        Uri.parse(track[3]).getLastPathSegment(), true);
            });
        }).start();
    }
}
