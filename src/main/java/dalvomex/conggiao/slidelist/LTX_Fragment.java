/*
 * Lists the rows of ds whose CatId is 10, lowest _id first, and keeps the text view and button
 * passed to hold in static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class LTX_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public LTX_Fragment() {
        // No LIMIT, so every matching row is listed.
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "10");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        LTX_Fragment.txtPlaying = txtPlaying;
        LTX_Fragment.btnPlaying = btnPlaying;
    }
}
