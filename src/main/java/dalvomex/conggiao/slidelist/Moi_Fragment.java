/*
 * Lists the 30 songs with the highest IdUpdate, keeping the text view and button passed to hold in
 * static fields.
 */
package dalvomex.conggiao.slidelist;

import android.widget.ImageView;
import android.widget.TextView;

public class Moi_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;

    public Moi_Fragment() {
        // Songs beyond the first 30 by IdUpdate are left out.
        super("ORDER BY ds.IdUpdate DESC LIMIT 30");
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        Moi_Fragment.txtPlaying = txtPlaying;
        Moi_Fragment.btnPlaying = btnPlaying;
    }
}
