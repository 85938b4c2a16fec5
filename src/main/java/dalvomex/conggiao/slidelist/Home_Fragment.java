/*
 * Lists every song, highest _id first, and keeps the text view and button passed to hold in static
 * fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class Home_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public Home_Fragment() {
        super("ORDER BY ds._id DESC");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        // Static, so a newer instance replaces the pair.
        Home_Fragment.txtPlaying = txtPlaying;
        Home_Fragment.btnPlaying = btnPlaying;
    }
}
