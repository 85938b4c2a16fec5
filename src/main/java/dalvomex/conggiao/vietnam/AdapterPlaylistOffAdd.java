/*
 * Shows the same playlist rows as AdapterPlaylistAdd, but each cover is read from a JPEG file in
 * the app cache directory instead of a URL. ViewBody elements get the playlist item layout with
 * title, row count, localized creation date and image, and any other element gets the ad layout.
 * getCount uses a size cached at construction and refreshed in notifyDataSetChanged, so list
 * changes need that call before they appear.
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.model.ViewHolder;

public class AdapterPlaylistOffAdd extends ArrayAdapter<Object> {
    private ArrayList<Object> mListA = new ArrayList<>();
    private LayoutInflater mInflater;
    private int size = 0;
    private final int VIEW_TYPE_BODY = 0;
    private final int VIEW_TYPE_ADS = 1;
    Context ctx;

    public AdapterPlaylistOffAdd(Context context, int textViewResourceId, ArrayList<Object> objects) {
        super(context, textViewResourceId, objects);
        mListA = objects;
        ctx = context;
        // Snapshot of the list length. It changes only through notifyDataSetChanged.
        size = mListA.size();

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder.BodyViewHolder holderbdAdd;
        View inflatedView = null;
        int rowType = getItemViewType(position);

        switch (rowType) {
            case VIEW_TYPE_BODY: {
                inflatedView = convertView;
                if (inflatedView == null) {
                    // This holder fills only the title, icon, row count and date views.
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
                // tvModelVisit must be parseable by the Date(String) constructor, which otherwise
                // throws IllegalArgumentException before the row is bound.
                String tvD = ((ViewBody) mListA.get(position)).tvModelVisit;
                Date date = new Date(tvD);
                // A language code containing vi gives dd/MM/yyyy, and anything else gives
                // MM/dd/yyyy. Day 5 of month 3 prints as 05/03/yyyy in the first case and
                // 03/05/yyyy in the second.
                String lang = Locale.getDefault().getLanguage();
                SimpleDateFormat format;
                if (lang.contains("vi"))
                    format = new SimpleDateFormat("dd/MM/yyyy");
                else
                    format = new SimpleDateFormat("MM/dd/yyyy");

                // Label text, one space, then the formatted date.
                holderbdAdd.tvVisit.setText(ctx.getResources().getString(R.string.txt_playlist_cre) + " " + format.format(date));
                holderbdAdd.tvTitle.setText(((ViewBody) mListA.get(position)).tvModelTitle);
                holderbdAdd.tvRow.setText(((ViewBody) mListA.get(position)).tvModelRow);
                holderbdAdd.tvTitle.setTag(((ViewBody) mListA.get(position)).tvModelTag);
                /****Load images****/
                UnicodeString usCv = new UnicodeString();
                // File path is the cache directory's absolute path plus a slash, followed by
                // imgModelIcon with .jpg appended and passed through UniReplace. For an icon value
                // X the file read is cache/UniReplace(X.jpg). A null icon concatenates to the text
                // null.jpg.
                String cachePath = getContext().getCacheDir().getAbsolutePath() + "/";
                String imgpath = cachePath + usCv.UniReplace(((ViewBody) mListA.get(position)).imgModelIcon + ".jpg");
                try {
                    // A missing or unreadable file makes Picasso show the empty icon through
                    // error(). Exceptions thrown while building the request are caught.
                    Picasso.with(getContext()).load(new File(imgpath))
                            .fit()
                            .centerCrop()
                            .error(R.mipmap.ic_empty)
                            .placeholder(R.mipmap.ic_empty)
                            .into(holderbdAdd.imgIcon);
                } catch (Exception e) {

                }
                break;
            }
            case VIEW_TYPE_ADS: {
                // Ad rows are inflated only when no recycled view is supplied, and are never
                // bound.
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
        // Non-ViewBody elements, null included, map to the ad code.
        if (mListA.get(position) instanceof ViewBody) {
            return VIEW_TYPE_BODY;
        } else
            return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reports zero rows when the list reference is null, and the current length otherwise.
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
        // Two codes, 0 and 1, give ListView two recycle pools.
        return 2;
    }
}
