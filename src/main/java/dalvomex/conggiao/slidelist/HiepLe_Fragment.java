/*
 * Lists the rows of ds whose CatId is 3, lowest _id first, and keeps the text view and button
 * passed to hold in static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class HiepLe_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public HiepLe_Fragment() {
        // No LIMIT, so every matching row is listed.
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "3");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        HiepLe_Fragment.txtPlaying = txtPlaying;
        HiepLe_Fragment.btnPlaying = btnPlaying;
    }
}
