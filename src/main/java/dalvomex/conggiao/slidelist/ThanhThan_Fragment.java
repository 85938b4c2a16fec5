/*
 * A tab listing the songs whose CatId is 9 in ascending _id order; hold keeps the mini-player
 * views in this class's public statics.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class ThanhThan_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public ThanhThan_Fragment() {
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "9");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        ThanhThan_Fragment.txtPlaying = txtPlaying;
        ThanhThan_Fragment.btnPlaying = btnPlaying;
    }
}
