/*
 * Lists the rows of ds whose CatId is 2, lowest _id first, and keeps the text view and button
 * passed to hold in static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class DangLe_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public DangLe_Fragment() {
        // No LIMIT, so every matching row is listed.
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "2");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        DangLe_Fragment.txtPlaying = txtPlaying;
        DangLe_Fragment.btnPlaying = btnPlaying;
    }
}
