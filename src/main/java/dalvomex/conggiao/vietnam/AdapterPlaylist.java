/*
 * Renders a mixed list as ListView rows. getItemViewType sorts each element by its runtime class
 * into a header, a body entry, or an ad slot for any other element. getView then inflates or
 * recycles the matching layout and binds that element's fields. Header and body rows keep their
 * child views in a holder stored in the row's tag, so a recycled row skips the findViewById
 * lookups. getCount reads a size cached at construction and refreshed only in
 * notifyDataSetChanged, so every change to the list must be followed by that call.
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

import java.util.ArrayList;

import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.model.ViewHeader;
import dalvomex.conggiao.model.ViewHolder;

public class AdapterPlaylist extends ArrayAdapter<Object> {

    /**
     * Element list passed to the superclass constructor as well. Items are read from it by
     * position and cast according to the type getItemViewType returns.
     */
    private ArrayList<Object> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Row count returned by getCount. It is copied from mList.size() in the constructor and in
     * notifyDataSetChanged, and nowhere else.
     */
    private int size = 0;


    /**
     * Type codes must stay within 0 to getViewTypeCount()-1, because ListView keeps a separate
     * recycle pool for each code.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_BODY = 1;
    private final int VIEW_TYPE_ADS = 2;

    public AdapterPlaylist(Context context, int textViewResourceId, ArrayList<Object> objects) {
        super(context, textViewResourceId, objects);
        mList = objects;
        size = mList.size();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder.HeaderViewHolder holderhd;
        ViewHolder.BodyViewHolder holderbd;
        View inflatedView = null;
        // The type picks both the layout and the cast. ListView hands back a convertView only from
        // the same type's pool, so the tag cast in each branch matches its holder class.
        int rowType = getItemViewType(position);

        switch (rowType) {
            case VIEW_TYPE_HEADER:
                if (convertView == null) {
                    inflatedView = mInflater.inflate(R.layout.home_list_header, parent, false);
                    holderhd = new ViewHolder().new HeaderViewHolder();
                    holderhd.tvTitle = inflatedView.findViewById(R.id.tvName);
                    holderhd.tvVisit = inflatedView.findViewById(R.id.tvArtist);
                    holderhd.tvTime = inflatedView.findViewById(R.id.tvPlayTime);
                    holderhd.tvCatName = inflatedView.findViewById(R.id.tvCat);
                    holderhd.imgIcon = inflatedView.findViewById(R.id.imgIcon);
                    inflatedView.setTag(holderhd);
                } else {
                    inflatedView = convertView;
                    holderhd = (ViewHolder.HeaderViewHolder) convertView.getTag();
                }
                // The cast to ViewHeader holds because getItemViewType returns the header code
                // only for ViewHeader instances.
                holderhd.tvTitle.setText(((ViewHeader) mList.get(position)).tvModelTitle);
                holderhd.tvVisit.setText(((ViewHeader) mList.get(position)).tvModelVisit);
                holderhd.tvTime.setText(((ViewHeader) mList.get(position)).tvModelTime);
                holderhd.tvCatName.setText(((ViewHeader) mList.get(position)).tvModelCat);
                try {
                    // The image URL is a fixed upload prefix followed by imgModelIcon. A failed
                    // load shows the header icon, and the empty icon shows while loading.
                    // Exceptions thrown while building the request are caught, so the text fields
                    // set above stay bound.
                    Picasso.with(getContext()).load("http://www.media-host.example/data/upload/" + ((ViewHeader) mList.get(position)).imgModelIcon)
                            .fit().error(R.mipmap.icon_header).placeholder(R.mipmap.ic_empty)
                            .into(holderhd.imgIcon);
                } catch (Exception e) {

                }
                // Keeps the item's tag value on the title view, so code holding only the row view
                // can read it back.
                holderhd.tvTitle.setTag(((ViewHeader) mList.get(position)).tvModelTag);
                try {
                    // Set on every bind, fresh or recycled, so each header row carries the same
                    // background shape.
                    inflatedView.setBackgroundResource(R.drawable.customshape);
                } catch (Exception e) {

                }
                break;
            case VIEW_TYPE_BODY:
                // Body rows follow the header pattern, using the body layout, the body holder and
                // the body error icon.
                inflatedView = convertView;
                if (inflatedView == null) {
                    inflatedView = mInflater.inflate(R.layout.home_list, parent, false);
                    holderbd = new ViewHolder().new BodyViewHolder();

                    holderbd.tvTitle = inflatedView.findViewById(R.id.tvName);
                    holderbd.tvVisit = inflatedView.findViewById(R.id.tvArtist);
                    holderbd.tvTime = inflatedView.findViewById(R.id.tvPlayTime);
                    holderbd.tvCatName = inflatedView.findViewById(R.id.tvCat);
                    holderbd.imgIcon = inflatedView.findViewById(R.id.imgIcon);
                    inflatedView.setTag(holderbd);
                } else {
                    holderbd = (ViewHolder.BodyViewHolder) inflatedView.getTag();
                }

                holderbd.tvTitle.setText(((ViewBody) mList.get(position)).tvModelTitle);
                holderbd.tvVisit.setText(((ViewBody) mList.get(position)).tvModelVisit);
                holderbd.tvTime.setText(((ViewBody) mList.get(position)).tvModelTime);
                holderbd.tvCatName.setText(((ViewBody) mList.get(position)).tvModelCat);
                try {
                    Picasso.with(getContext()).load("http://www.media-host.example/data/upload/" + ((ViewBody) mList.get(position)).imgModelIcon)
                            .fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty)
                            .into(holderbd.imgIcon);
                } catch (Exception e) {

                }
                holderbd.tvTitle.setTag(((ViewBody) mList.get(position)).tvModelTag);
                try {
                    inflatedView.setBackgroundResource(R.drawable.customshape);
                } catch (Exception e) {

                }

                break;
            case VIEW_TYPE_ADS:
                // Ad rows are inflated but never bound here. A recycled ad row is returned
                // unchanged, and the log line fires only on a fresh inflate.
                inflatedView = convertView;
                if (inflatedView == null) {
                    Log.d("Tag", "Post: " + position);
                    inflatedView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
                }
        }
        return inflatedView;


    }

    @Override
    public int getItemViewType(int position) {
        // ViewHeader is checked first, then ViewBody. Any other object, null included, maps to the
        // ad code.
        if (mList.get(position) instanceof ViewHeader) {
            return VIEW_TYPE_HEADER;
        } else if (mList.get(position) instanceof ViewBody) {
            return VIEW_TYPE_BODY;
        } else
            return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cached count is refreshed before the superclass notifies observers, so the ListView
        // asks for rows using the new size.
        size = mList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : size;

    }

    @Override
    public int getViewTypeCount() {
        // Must match the three codes 0 to 2 defined above for ListView recycling to work.
        return 3;
    }
}
