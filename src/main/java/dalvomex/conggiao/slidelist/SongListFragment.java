package dalvomex.conggiao.slidelist;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dalvomex.conggiao.mediaplayer.MediaPlayerAdapter;
import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.model.ViewHeader;
import dalvomex.conggiao.vietnam.AdapterPlaylist;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;
import dalvomex.conggiao.vietnam.SqLiteQuerys;

/**
 * A tab: a song list (the first song as a header row) and the mini-player bar. A tab names only
 * its query and hands its bar's views to the statics that MusicServicePlay updates.
 */
public abstract class SongListFragment extends Fragment {
    /**
     * Column order here fixes the indexes that song() reads: 0 _id, 1 Title, 2 Visiter, 3
     * PlayTime, 4 category Name, 5 Icon. The LEFT JOIN keeps songs without a category, with a null
     * Name. The trailing space lets query be appended directly.
     */
    protected static final String SONGS = "SELECT ds._id, ds.Title, ds.Visiter, ds.PlayTime, dm.Name, ds.Icon"
            + " FROM DSNhac ds LEFT JOIN DMuc dm ON ds.CatId = dm.Id ";
    private final String query;
    private final String[] args;
    protected ListView list;
    protected final ArrayList<Object> rows = new ArrayList<>();

    /**
     * query follows SONGS; its ? marks take args.
     */
    protected SongListFragment(String query, String... args) {
        this.query = query;
        this.args = args;
    }

    /**
     * Keeps the mini player's title and disc in the tab's statics.
     */
    protected abstract void hold(TextView txtPlaying, ImageView btnPlaying);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        TextView title = view.findViewById(R.id.txtPlaying);
        title.setText(MediaPlayerAdapter.getDataTitle());
        // Runs on every view creation, so the statics always point at the newest view's bar.
        hold(title, view.findViewById(R.id.btnPlaying));
        view.findViewById(R.id.barPlaying).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), PlayerActivity.class)));
        list = view.findViewById(R.id.list);
        list.setOnItemClickListener((parent, row, position, id) -> onTap(row, position));
        // The list must be found first, since show() sets its adapter.
        load();
        return view;
    }

    protected void load() {
        SqLiteQuerys db = new SqLiteQuerys(getActivity());
        // Each ? in query takes the matching entry of args, in order.
        show(db.SELECTSQL(SONGS + query, args));
        // Closed only after show() has read and closed the cursor.
        db.CloseBD();
    }

    /**
     * Lists the rows of a cursor over _id, title, visits, play time, category name and icon.
     */
    protected void show(Cursor cs) {
        rows.clear();
        while (cs.moveToNext()) {
            ViewBody song = song(cs);
            // The first song becomes the header row. An empty cursor leaves an empty list.
            rows.add(rows.isEmpty() ? new ViewHeader(song) : song);
        }
        cs.close();
        list.setAdapter(new AdapterPlaylist(getActivity(), 0, rows));
    }

    /**
     * A song row; of an icon URL only the file name is kept, which the adapter loads from the
     * upload folder.
     */
    protected static ViewBody song(Cursor cs) {
        // Keeps what follows the last '/'. For example, "a/b/c.jpg" gives "c.jpg". A value with no
        // '/' is kept whole, and null stays null.
        String icon = cs.getString(5);
        return new ViewBody(cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4),
                icon == null ? null : icon.substring(icon.lastIndexOf('/') + 1), cs.getString(0));
    }

    /**
     * Plays the tapped catalogue song, whose _id the row's title carries as its tag.
     */
    protected void onTap(View row, int position) {
        SqLiteQuerys db = new SqLiteQuerys(getActivity());
        Cursor cs = db.SELECTSQL("SELECT Title, Link, Icon FROM DSNhac WHERE _id = ?",
                (String) row.findViewById(R.id.tvName).getTag());
        // With no matching row nothing plays, but the cursor and database are still closed.
        if (cs.moveToNext()) {
            // Link is appended to the stream folder and is also passed as the song's playlist id.
            // The class name tells the player which tab started it.
            PlayerActivity.play(getActivity(), "ON", "", getClass().getSimpleName(),
                    "http://www.hymns.example/music/mp3/box/0/" + cs.getString(1), cs.getString(0),
                    "http://www.hymns.example/data/upload/" + cs.getString(2), cs.getString(1), false);
        }
        cs.close();
        db.CloseBD();
    }
}
