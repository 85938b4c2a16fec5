/*
 * Renders search results of four kinds, chosen for each element by its runtime class. ViewBody
 * becomes a media row, ViewBanner a static banner, ViewApps an app promotion row, and anything
 * else an ad slot. Media and app rows keep their child views in a holder stored in the row tag, so
 * recycled rows rebind without lookups. Banner and ad rows are inflated but carry no bound data.
 * getCount reads a size cached at construction and refreshed in notifyDataSetChanged, so list
 * changes need that call.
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

import dalvomex.conggiao.model.ViewApps;
import dalvomex.conggiao.model.ViewBanner;
import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.model.ViewHolder;

public class AdapterSearch extends ArrayAdapter<Object> {

    private ArrayList<Object> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Row count returned by getCount. It is set in the constructor and in notifyDataSetChanged
     * only.
     */
    private int size = 0;

    //Define your view type here
    private final int VIEW_TYPE_BODY = 0;
    /**
     * Codes run from 0 to 3 to match getViewTypeCount. Only their values matter to ListView, not
     * the order getItemViewType checks them in.
     */
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_BANNER = 2;
    private final int VIEW_TYPE_APPS = 3;

    public AdapterSearch(Context context, int textViewResourceId, ArrayList<Object> objects) {
        super(context, textViewResourceId, objects);
        mList = objects;
        size = mList.size();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder.BodyViewHolder holderbd;
        ViewHolder.AppsViewHolder holderAppHd;
        View inflatedView = null;
        // The code picks the layout and the cast. convertView comes from the same type's recycle
        // pool, so each tag cast finds its own holder class.
        int rowType = getItemViewType(position);

        switch (rowType) {
            case VIEW_TYPE_BODY:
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
                // Four values are kept in view tags: the item tag on the title, the link URL on
                // the visit text, the raw icon name on the image, and the link kind on the
                // category. Code holding only the row view can read them back.
                holderbd.tvTitle.setTag(((ViewBody) mList.get(position)).tvModelTag);
                holderbd.tvVisit.setTag(((ViewBody) mList.get(position)).tvModeLinkUrl);
                holderbd.imgIcon.setTag(((ViewBody) mList.get(position)).imgModelIcon);
                holderbd.tvCatName.setTag(((ViewBody) mList.get(position)).tvModeLink);

                /****Load images****/

                String imgpathlink = "http://www.media-host.example/data/upload/" + ((ViewBody) mList.get(position)).imgModelIcon;
                // By default the URL is the upload prefix plus imgModelIcon. When tvModeLink
                // equals nct, imgModelIcon is used as the whole URL instead. An icon a.jpg gives
                // prefix plus a.jpg normally, but just a.jpg for an nct item.
                if (((ViewBody) mList.get(position)).tvModeLink != null && ((ViewBody) mList.get(position)).tvModeLink.equals("nct")) {
                    imgpathlink = ((ViewBody) mList.get(position)).imgModelIcon;
                }

                // The prefixed form is never empty, so this fallback applies only to nct items
                // whose icon is null or empty. Those rows load a fixed image from the same upload
                // host.
                if (imgpathlink == null || imgpathlink.isEmpty()) {
                    imgpathlink = "http://www.media-host.example/data/upload/1599005326.jpg";
                }
                try {
                    // A failed load shows the body icon, and the empty icon shows while loading.
                    // Exceptions thrown while building the request are caught.
                    Picasso.with(getContext()).load(imgpathlink)
                            .fit()
                            .error(R.mipmap.icon_body)
                            .placeholder(R.mipmap.ic_empty)
                            .into(holderbd.imgIcon);
                } catch (Exception e) {
                }

                try {
                    // Applied on every bind of a media row, fresh or recycled.
                    inflatedView.setBackgroundResource(R.drawable.customshape);
                } catch (Exception e) {
                }
                break;
            case VIEW_TYPE_APPS:
                // App rows read from ViewApps. The title's tag holds tvLink, and imgAppIcon is
                // loaded exactly as given, with no upload prefix.
                if (convertView == null) {
                    inflatedView = mInflater.inflate(R.layout.view_apps, parent, false);
                    holderAppHd = new ViewHolder().new AppsViewHolder();
                    holderAppHd.tvTitle = inflatedView.findViewById(R.id.tvAppName);
                    holderAppHd.tvIntro = inflatedView.findViewById(R.id.tvIntro);
                    holderAppHd.imgIcon = inflatedView.findViewById(R.id.imgAppIcon);
                    holderAppHd.tvCaiDat = inflatedView.findViewById(R.id.tvCaidat);
                    inflatedView.setTag(holderAppHd);
                } else {
                    inflatedView = convertView;
                    holderAppHd = (ViewHolder.AppsViewHolder) convertView.getTag();
                }
                holderAppHd.tvTitle.setText(((ViewApps) mList.get(position)).tvAppTitle);
                holderAppHd.tvIntro.setText(((ViewApps) mList.get(position)).tvAppIntro);
                holderAppHd.tvTitle.setTag(((ViewApps) mList.get(position)).tvLink);
                holderAppHd.tvCaiDat.setText(((ViewApps) mList.get(position)).tvAppCaiDat);
                try {
                    Picasso.with(getContext()).load(((ViewApps) mList.get(position)).imgAppIcon)
                            .fit().error(R.mipmap.icon_body).placeholder(R.mipmap.ic_empty)
                            .into(holderAppHd.imgIcon);
                } catch (Exception e) {

                }
                try {
                    inflatedView.setBackgroundResource(R.drawable.customshape);
                } catch (Exception e) {

                }
                break;
            case VIEW_TYPE_BANNER:
                // A banner row binds no data. Only a recycled banner has its background set to the
                // custom shape here, while a newly inflated one keeps its layout's background.
                inflatedView = convertView;
                if (inflatedView == null) {
                    inflatedView = mInflater.inflate(R.layout.view_banner, parent, false);
                } else {
                    try {
                        inflatedView.setBackgroundResource(R.drawable.customshape);
                    } catch (Exception e) {

                    }
                }
                break;
            case VIEW_TYPE_ADS:
                // Ad rows are inflated when nothing is recycled and are otherwise returned
                // unchanged.
                inflatedView = convertView;
                if (inflatedView == null) {
                    Log.d("Tag", "GetCount Post: " + position);
                    inflatedView = mInflater.inflate(R.layout.ads_native_unified, parent, false);
                }
                break;
        }

        return inflatedView;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run ViewBody, then ViewBanner, then ViewApps. Anything else, null included, falls
        // to the ad code.
        if (mList.get(position) instanceof ViewBody)
            return VIEW_TYPE_BODY;
        else if (mList.get(position) instanceof ViewBanner)
            return VIEW_TYPE_BANNER;
        else if (mList.get(position) instanceof ViewApps)
            return VIEW_TYPE_APPS;
        else
            return VIEW_TYPE_ADS;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the cached count before observers are told, so the ListView reads the new
        // length.
        size = mList.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : size;

    }

    @Override
    public int getViewTypeCount() {
        // Four pools, one for each code from 0 through 3.
        return 4;
    }
}
