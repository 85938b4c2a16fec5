/*
 * Lists the Played table, highest _id first, and plays a tapped entry again. A tap reads the tag
 * of the row's tvName view as that entry's _id, looks the row up again and plays its Link as an
 * online track with play type PLAYED.
 */
package dalvomex.conggiao.slidelist;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dalvomex.conggiao.playlist.SqLitePlaylist;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

/**
 * The history: the songs played, newest first.
 */
public class Played_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public Played_Fragment() {
        super(null);
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        Played_Fragment.txtPlaying = txtPlaying;
        Played_Fragment.btnPlaying = btnPlaying;
    }

    @Override
    protected void load() {
        SqLitePlaylist db = new SqLitePlaylist(getActivity());
        // Columns go to show as _id, Title, three empty text columns and Icon, in that order.
        show(db.SELECTSQL("SELECT _id, Title, '', '', '', Icon FROM Played ORDER BY _id DESC"));
        db.CloseBD();
    }

    @Override
    protected void onTap(View row, int position) {
        SqLitePlaylist db = new SqLitePlaylist(getActivity());
        Cursor cs = db.SELECTSQL("SELECT VideoId, Title, Icon, Link FROM Played WHERE _id = ?",
                (String) row.findViewById(R.id.tvName).getTag());
        // When no row has that _id, nothing plays; the cursor and database are closed either way.
        if (cs.moveToNext()) {
            // Cursor columns are VideoId 0, Title 1, Icon 2, Link 3: the link is the path and the
            // VideoId goes last.
            PlayerActivity.play(getActivity(), "ON", "PLAYED", "Played_Fragment", cs.getString(3), cs.getString(1),
                    cs.getString(2), cs.getString(0), false);
        }
        cs.close();
        db.CloseBD();
    }
}
