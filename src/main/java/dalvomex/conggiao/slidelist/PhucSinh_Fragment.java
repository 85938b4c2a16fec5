package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class PhucSinh_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public PhucSinh_Fragment() {
        // Songs with CatId 8, oldest _id first; the "8" binds to the clause's ?.
        super("WHERE ds.CatId = ? ORDER BY ds._id ASC", "8");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        PhucSinh_Fragment.txtPlaying = txtPlaying;
        PhucSinh_Fragment.btnPlaying = btnPlaying;
    }
}
