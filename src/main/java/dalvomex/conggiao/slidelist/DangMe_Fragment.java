/*
 * Lists the rows of ds whose CatId is 5, lowest _id first, and keeps the text view and button
 * passed to hold in static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class DangMe_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public DangMe_Fragment() {
        // No LIMIT, so every matching row is listed.
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "5");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        DangMe_Fragment.txtPlaying = txtPlaying;
        DangMe_Fragment.btnPlaying = btnPlaying;
    }
}
