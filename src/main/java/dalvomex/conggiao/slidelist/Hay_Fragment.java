/*
 * Lists at most 50 songs, highest Like first, and keeps the text view and button passed to hold in
 * static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class Hay_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public Hay_Fragment() {
        // Songs with equal Like are ordered by the higher _id first.
        super("ORDER BY ds.Like DESC, ds._id DESC LIMIT 50");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        Hay_Fragment.txtPlaying = txtPlaying;
        Hay_Fragment.btnPlaying = btnPlaying;
    }
}
