/*
 * Lists playlists. Each ViewBody element becomes a row with title, row count, localized creation
 * date and cover image, and any other element gets the native ad layout. getView binds rows
 * through a holder cached in the row tag. getCount returns a size cached at construction and
 * refreshed in notifyDataSetChanged, so list changes must be followed by that call.
 */
package dalvomex.conggiao.vietnam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.model.ViewHolder;

public class AdapterPlaylistAdd extends ArrayAdapter<Object> {

    private ArrayList<Object> mListA = new ArrayList<>();
    private LayoutInflater mInflater;
    private int size = 0;
    private final int VIEW_TYPE_BODY = 0;
    private final int VIEW_TYPE_ADS = 1;
    /**
     * Used during binding to read the creation-date label from string resources.
     */
    Context ctx;

    public AdapterPlaylistAdd(Context context, int textViewResourceId, ArrayList<Object> objects) {
        super(context, textViewResourceId, objects);
        mListA = objects;
        size = mListA.size();
        ctx = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder.BodyViewHolder holderbdAdd;
        View inflatedView = null;
        int rowType = getItemViewType(position);

        switch (rowType) {
            case VIEW_TYPE_BODY:
                inflatedView = convertView;
                if (inflatedView == null) {
                    // This holder fills only the title, icon, row count and date views from the
                    // playlist item layout.
                    inflatedView = mInflater.inflate(R.layout.playlist_header_add, parent, false);
                    holderbdAdd = new ViewHolder().new BodyViewHolder();

                    holderbdAdd.tvTitle = inflatedView.findViewById(R.id.tvName);
                    holderbdAdd.imgIcon = inflatedView.findViewById(R.id.imgIcon);
                    holderbdAdd.tvRow = inflatedView.findViewById(R.id.tvnumRowAdd);
                    holderbdAdd.tvVisit = inflatedView.findViewById(R.id.tvDate);
                    inflatedView.setTag(holderbdAdd);
                } else {
                    holderbdAdd = (ViewHolder.BodyViewHolder) inflatedView.getTag();
                }
                // tvModelVisit must be text the Date(String) constructor can parse. Otherwise that
                // constructor throws IllegalArgumentException and the row is not built.
                String tvD = ((ViewBody) mListA.get(position)).tvModelVisit;
                Date date = new Date(tvD);
                // A default locale whose language code contains vi gets day-first order, and every
                // other locale gets month-first. Day 5 of month 3 prints as 05/03/yyyy in the
                // first case and 03/05/yyyy in the second. A new formatter is created on each
                // bind.
                String lang = Locale.getDefault().getLanguage();
                SimpleDateFormat format;
                if (lang.contains("vi"))
                    format = new SimpleDateFormat("dd/MM/yyyy");
                else
                    format = new SimpleDateFormat("MM/dd/yyyy");

                // Shown text is the localized creation label, one space, then the formatted date.
                holderbdAdd.tvVisit.setText(ctx.getResources().getString(R.string.txt_playlist_cre)
                        + " " + format.format(date));
                holderbdAdd.tvTitle.setText(((ViewBody) mListA.get(position)).tvModelTitle);
                holderbdAdd.tvRow.setText(((ViewBody) mListA.get(position)).tvModelRow);
                // Keeps the item's tag value on the title view, so code holding only the row view
                // can read it back.
                holderbdAdd.tvTitle.setTag(((ViewBody) mListA.get(position)).tvModelTag);
                /****Load images****/
                String imgpathlink = ((ViewBody) mListA.get(position)).imgModelIcon;
                // With no image path the load is skipped; a recycled row drops the previous row's
                // request and picture.
                if (imgpathlink != null && !imgpathlink.isEmpty()) {
                    // imgModelIcon is loaded as a complete URL here, with no prefix added. fit
                    // with centerCrop fills the icon view, and the empty icon is used both while
                    // loading and on failure.
                    Picasso.with(getContext()).load(imgpathlink)
                            .fit()
                            .centerCrop()
                            .error(R.mipmap.ic_empty)
                            .placeholder(R.mipmap.ic_empty)
                            .into(holderbdAdd.imgIcon);
                } else {
                    Picasso.with(getContext()).cancelRequest(holderbdAdd.imgIcon);
                    holderbdAdd.imgIcon.setImageResource(R.mipmap.ic_empty);
                }
                break;
            case VIEW_TYPE_ADS:{
                // Ad rows are inflated once and never bound. A recycled ad row is returned as it
                // is.
                inflatedView = convertView;
                if (inflatedView == null) {
                    Log.d("Tag", "Post: " + position);
                    inflatedView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
                }
            }
        }
        return inflatedView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only ViewBody elements become content rows. Anything else, null included, becomes an ad
        // row.
        if (mListA.get(position) instanceof ViewBody) {
            return VIEW_TYPE_BODY;
        } else
            return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        // Unlike the constructor, this accepts a null list and then reports zero rows.
        if (mListA != null) {
            size = mListA.size();
        } else {
            size = 0;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListA == null ? 0 : size;

    }

    @Override
    public int getViewTypeCount() {
        // Two codes, 0 and 1, so ListView keeps two recycle pools.
        return 2;
    }
}
