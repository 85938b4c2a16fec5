/*
 * Lists at most 50 songs, highest Visiter first, and keeps the text view and button passed to hold
 * in static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class BXH_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public BXH_Fragment() {
        // Songs with equal Visiter are ordered by the higher _id first.
        super("ORDER BY ds.Visiter DESC, ds._id DESC LIMIT 50");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        BXH_Fragment.txtPlaying = txtPlaying;
        BXH_Fragment.btnPlaying = btnPlaying;
    }
}
