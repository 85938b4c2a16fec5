/*
 * Ad listener built with a context; every callback here has an empty body, so ad events trigger no
 * action.
 */
package dalvomex.conggiao.vietnam;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {

    private Context mContext;

    public ToastAdListener(Context context) {
        this.mContext = context;
    }

    public void onAdLoaded() {

    }

    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
