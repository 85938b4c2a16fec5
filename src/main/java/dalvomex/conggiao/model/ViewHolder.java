package dalvomex.conggiao.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The row views that the adapters look up once and keep as a row's tag.
 */
public class ViewHolder {
    /**
     * Inner (non-static) classes: an instance needs an enclosing ViewHolder, as in holder.new
     * HeaderViewHolder().
     */
    public class HeaderViewHolder {
        public TextView tvTitle, tvVisit, tvTime, tvCatName;
        public ImageView imgIcon;
    }

    public class BodyViewHolder {
        public TextView tvTitle, tvVisit, tvTime, tvCatName, tvRow;
        public ImageView imgIcon;
    }

    public class AppsViewHolder {
        public TextView tvTitle, tvIntro, tvCaiDat;
        public ImageView imgIcon;
    }
}
